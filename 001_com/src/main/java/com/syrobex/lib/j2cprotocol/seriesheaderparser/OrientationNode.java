/*
 * Collects a row vector and a column vector from the child tags of an orientation element and
 * joins them into one array of doubles. The parser calls createTagNode for each child tag name,
 * and this class keeps the VectorNode it builds. getElementValue then reads both stored vectors,
 * so both child tags must have been seen before it is called.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.XmlSeriesHeaderUtils;

import java.util.Vector;

public class OrientationNode extends AbstractTagNode {

    public static final DicomElementNode.AbstractTagNodeCreator CREATOR = new DicomElementNode.AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(final int depth) {
            return new OrientationNode(depth);
        }
    };

    private VectorNode mRowVector = null;
    private VectorNode mColumnVector = null;

    public OrientationNode(final int depth) {
        super(depth);
    }

    @Override
    protected TagNode createTagNode(final String tagName) {
        TagNode node = null;
        final int subDepth = mDepth + 1;

        // Any other tag name returns null. A repeated ROWVECTOR or COLUMNVECTOR replaces the
        // vector stored earlier.
        if ("ROWVECTOR".equals(tagName)) {
            mRowVector = new VectorNode(subDepth);
            node = mRowVector;
        }
        else if ("COLUMNVECTOR".equals(tagName)) {
            mColumnVector = new VectorNode(subDepth);
            node = mColumnVector;
        }

        return node;
    }

    @Override
    public Object getElementValue() {
        // Row values come first and column values are appended after them. Three values in each
        // vector, for example, would give a six-element array: row values at indexes 0 to 2 and
        // column values at 3 to 5.
        final Vector values = mRowVector.getAsDouble();
        values.addAll(mColumnVector.getAsDouble());
        return XmlSeriesHeaderUtils.doubleVectorToArray(values, values.size());
    }
}
