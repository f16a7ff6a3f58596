/*
 * Combines validators with a logical OR: a value passes as soon as one member accepts it, and the
 * valid values are the members' lists merged in order. Static helpers search a validator tree
 * depth-first for the first list or range validator.
 */
package com.syrobex.datamodels.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts a value that any of its validators accepts, such as a list of values and a range.
 */
public class CompositeValidator implements Validator {
    private final List<Validator> mValidators;

    public CompositeValidator(List validators) {
        // Copies the given list, so later changes to the caller's list do not reach this
        // validator.
        mValidators = new ArrayList<Validator>(validators);
    }

    public List<Validator> getValidators() {
        // Returns the internal list itself; adding to or removing from it changes what this
        // validator accepts.
        return mValidators;
    }

    public boolean isValid(Object value) {
        for (Validator validator : mValidators) {
            if (validator.isValid(value)) {
                return true;
            }
        }
        return false;
    }

    public List getValidValues() {
        List values = new ArrayList();
        for (Validator validator : mValidators) {
            for (Object value : validator.getValidValues()) {
                // Drops values already seen and keeps first-seen order: a list ["1","x"] followed
                // by a string range 1 to 2 gives ["1","x","2"].
                if (!values.contains(value)) {
                    values.add(value);
                }
            }
        }
        return values;
    }

    /**
     * @return the validator itself, or the first of a composite, that is a ValueInListValidator;
     * else null
     */
    public static ValueInListValidator getValueInListValidator(Validator validator) {
        return (ValueInListValidator) find(validator, ValueInListValidator.class);
    }

    public static ValueInRangeValidator getValueInRangeValidator(Validator validator) {
        return (ValueInRangeValidator) find(validator, ValueInRangeValidator.class);
    }

    private static Validator find(Validator validator, Class type) {
        if (type.isInstance(validator)) {
            return validator;
        }
        if (validator instanceof CompositeValidator) {
            for (Validator contained : ((CompositeValidator) validator).mValidators) {
                Validator found = find(contained, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
