/*
 * A leaf node that collects each VALUE child as one string, in arrival order, and returns them as
 * a String array. CREATOR builds it at a given nesting level.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import com.syrobex.lib.j2cprotocol.seriesheaderparser.DicomElementNode.AbstractTagNodeCreator;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;

import java.util.List;

public class StringArrayNode extends LeafNode {
    public static final AbstractTagNodeCreator CREATOR = new AbstractTagNodeCreator() {
        @Override
        public AbstractTagNode create(int nestingLevel) {
            return new StringArrayNode(nestingLevel);
        }
    };

    private List mValues = Lists.newArrayList();

    public StringArrayNode(int nestingLevel) {
        super(nestingLevel);
    }

    @Override
    final void processTagValue(String[] tagPath, int pastEndIndex, String data) {
        // Only the last path element is checked, so data under other names is dropped, while
        // duplicates and null data are kept.
        if (tagPath[pastEndIndex - 1].equals("VALUE")) {
            mValues.add(data);
        }
    }

    @Override
    public Object getElementValue() throws SeriesHeaderMissingValueException {
        // An empty list means no VALUE arrived and is reported as a missing value, not as an empty
        // array.
        if (mValues.size() == 0) {
            throw new SeriesHeaderMissingValueException();
        }

        return getValues().toArray(new String[getValues().size()]);
    }

    protected List getValues() {
        return mValues;
    }
}
