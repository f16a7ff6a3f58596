/*
 * Accepts exactly the values of a fixed list, compared with equals, and keeps that list private by
 * copying it on the way in and on the way out.
 */
package com.syrobex.datamodels.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts the values of a list.
 */
public class ValueInListValidator implements Validator {
    private final List mValidValues;

    public ValueInListValidator(List validValues) {
        mValidValues = new ArrayList(validValues);
    }

    public boolean isValid(Object value) {
        return mValidValues.contains(value);
    }

    public List getValidValues() {
        return new ArrayList(mValidValues);
    }
}
