/*
 * Turns the strings collected by the StringArrayNode base into a float array, parsing each as a
 * double first and then narrowing through XmlSeriesHeaderUtils. CREATOR lets a TagDescriptor build
 * one at the child depth.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

public class FloatArrayNode extends StringArrayNode {
    public static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        public AbstractTagNode create(int depth) {
            return new FloatArrayNode(depth);
        }
    };

    public FloatArrayNode(int depth) {
        super(depth);
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        return XmlSeriesHeaderUtils.convertDoublesToFloats(XmlSeriesHeaderUtils.getDoubleArray(getValues()));
    }
}
