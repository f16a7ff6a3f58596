/*
 * An element node whose own value is the accessor array built over its tag table, so a sequence
 * nests inside its parent's accessor.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

public class DicomSequenceNode extends DicomElementNode {
    protected DicomSequenceNode(int depth, TagDescriptors descriptors) {
        super(depth, descriptors);
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        return this.getDicomValueAccessors();
    }
}
