/*
 * Holds a range validator's two bounds and its string flag, from which readResolve builds an
 * equivalent validator.
 */
package com.syrobex.datamodels.validation.transferobject;

import com.syrobex.datamodels.validation.ValueInRangeValidator;

/**
 * Carries a ValueInRangeValidator as its bounds and kind.
 */
public class ValueInRangeValidatorTransferObject1 {
    private Integer mFirst;
    private Integer mLast;
    /**
     * Must travel with the bounds: without it the rebuilt validator would accept Integer values
     * where it had accepted strings.
     */
    private boolean mStringRange;

    public ValueInRangeValidatorTransferObject1() {
    }

    public ValueInRangeValidatorTransferObject1(ValueInRangeValidator validator) {
        mFirst = validator.getFirst();
        mLast = validator.getLast();
        mStringRange = validator.isStringRange();
    }

    public ValueInRangeValidator readResolve() {
        return new ValueInRangeValidator(mFirst, mLast, mStringRange);
    }
}
