/*
 * Carries a list validator's values so that readResolve can rebuild the validator from them.
 */
package com.syrobex.datamodels.validation.transferobject;

import com.syrobex.datamodels.validation.ValueInListValidator;

import java.util.List;

/**
 * Carries a ValueInListValidator as its values.
 */
public class ValueInListValidatorTransferObject1 {
    private List mValidValues;

    public ValueInListValidatorTransferObject1() {
    }

    public ValueInListValidatorTransferObject1(ValueInListValidator validator) {
        // getValidValues hands back a copy, so this object does not share the validator's list.
        mValidValues = validator.getValidValues();
    }

    public ValueInListValidator readResolve() {
        return new ValueInListValidator(mValidValues);
    }
}
