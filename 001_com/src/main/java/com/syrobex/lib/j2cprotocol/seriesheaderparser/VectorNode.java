/*
 * A leaf node that fills a three-slot string array from X, Y and Z children and converts it into
 * doubles through XmlSeriesHeaderUtils. getElementValue then turns that Vector into an array of
 * matching size.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.seriesheaderparser.DicomElementNode.AbstractTagNodeCreator;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

import java.util.Vector;

class VectorNode extends LeafNode {
    public VectorNode(int nestingLevel) {
        super(nestingLevel);
    }

    public static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(int nestingLevel) {
            return new VectorNode(nestingLevel);
        }
    };

    /**
     * Slot 0 holds X, slot 1 holds Y and slot 2 holds Z. Unset slots stay null, and a repeated
     * axis overwrites its slot.
     */
    private String[] mVector = new String[3];

    @Override
    void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        if (tagPath[pastEndIndex - 1].equals("X")) {
            mVector[0] = data;
        } else if (tagPath[pastEndIndex - 1].equals("Y")) {
            mVector[1] = data;
        } else if (tagPath[pastEndIndex - 1].equals("Z")) {
            mVector[2] = data;
        }
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        // The array length follows the Vector's size, whatever getVector made of the three slots.
        Vector vector = getAsDouble();
        return XmlSeriesHeaderUtils.doubleVectorToArray(vector, vector.size());
    }

    public Vector getAsDouble() {
        return XmlSeriesHeaderUtils.getVector(mVector);
    }
}
