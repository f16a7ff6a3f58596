/*
 * Checks a value against an inclusive integer range, where the flag set at construction decides
 * whether values arrive as Integer objects or as decimal strings, and can list every value in the
 * range.
 */
package com.syrobex.datamodels.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts the integers from first to last, inclusive; for a setting held as a string, their decimal
 * text.
 */
public class ValueInRangeValidator implements Validator {
    private final Integer mFirst;
    private final Integer mLast;
    private final boolean mStringRange;

    public ValueInRangeValidator(Integer first, Integer last, boolean stringRange) {
        mFirst = first;
        mLast = last;
        mStringRange = stringRange;
    }

    public Integer getFirst() {
        return mFirst;
    }

    public Integer getLast() {
        return mLast;
    }

    public boolean isStringRange() {
        return mStringRange;
    }

    public boolean isValid(Object value) {
        Integer number;
        // Each mode accepts only its own type: with the string flag set and a range of 1 to 3, " 2
        // " passes after trimming while Integer 2 fails, and text that does not parse fails too.
        if (mStringRange && value instanceof String) {
            try {
                number = Integer.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return false;
            }
        } else if (!mStringRange && value instanceof Integer) {
            number = (Integer) value;
        } else {
            return false;
        }
        return number.intValue() >= mFirst.intValue() && number.intValue() <= mLast.intValue();
    }

    public List getValidValues() {
        List values = new ArrayList();
        // Gives an empty list when first exceeds last.
        for (int i = mFirst.intValue(); i <= mLast.intValue(); i++) {
            values.add(mStringRange ? (Object) Integer.toString(i) : Integer.valueOf(i));
        }
        return values;
    }
}
