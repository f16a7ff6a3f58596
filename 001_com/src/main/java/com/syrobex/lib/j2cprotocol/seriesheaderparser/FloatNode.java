/*
 * Parses the text collected by the StringNode base as a float through
 * XmlSeriesHeaderUtils.convertStringToFloat. CREATOR lets a TagDescriptor build one at the depth
 * its parent element passes.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

class FloatNode extends StringNode {
    public static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        public AbstractTagNode create(int depth) {
            return new FloatNode(depth);
        }
    };

    public FloatNode(int depth) {
        super(depth);
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.convertStringToFloat(getValue());
    }
}
