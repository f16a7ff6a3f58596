/*
 * A leaf node keeping one string. Each processTagValue call overwrites it whatever the tag name,
 * so the last value seen wins.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.seriesheaderparser.DicomElementNode.AbstractTagNodeCreator;

import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

class StringNode extends LeafNode {
    public static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(int nestingLevel) {
            return new StringNode(nestingLevel);
        }
    };

    private String mValue;

    public StringNode(int nestingLevel) {
        super(nestingLevel);
    }

    @Override
    final void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        mValue = data;
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        // Null covers both never getting a value and getting null data, and either case throws
        // SeriesHeaderMissingValueException.
        if (getValue() == null) {
            throw new SeriesHeaderMissingValueException();
        }

        return getValue();
    }

    protected String getValue() {
        return mValue;
    }
}
