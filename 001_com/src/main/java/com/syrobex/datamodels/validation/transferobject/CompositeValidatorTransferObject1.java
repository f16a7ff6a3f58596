package com.syrobex.datamodels.validation.transferobject;

import com.syrobex.datamodels.validation.CompositeValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a CompositeValidator as its validators, each through its own transfer object.
 */
public class CompositeValidatorTransferObject1 {
    private List mValidators;

    public CompositeValidatorTransferObject1() {
    }

    public CompositeValidatorTransferObject1(CompositeValidator validator) {
        mValidators = new ArrayList(validator.getValidators());
    }

    public CompositeValidator readResolve() {
        return new CompositeValidator(mValidators);
    }
}
