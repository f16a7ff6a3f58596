/*
 * Parses the text collected by the StringNode base as a double through XmlSeriesHeaderUtils.
 * CREATOR lets a TagDescriptor build one at the depth its parent element passes.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

class DoubleNode extends StringNode {
    public static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        public AbstractTagNode create(int depth) {
            return new DoubleNode(depth);
        }
    };

    public DoubleNode(int depth) {
        super(depth);
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.convertStringToDouble(getValue());
    }
}
