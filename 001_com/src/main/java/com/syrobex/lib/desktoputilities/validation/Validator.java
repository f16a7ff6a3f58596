package com.syrobex.lib.desktoputilities.validation;

import java.util.Set;

/**
 * Object which can validate an item and test equality of 2 items.
 *
 */
public interface Validator<T> {

    /**
     * returns a validation result
     */
    ValidationResult validate(T item);

    /**
     * true if the 2 items are equal
     */
    boolean areEqual(T a, T b);

    /**
     * set of possible validation results
     */
    Set<ValidationResult> getPossibleResults();
}
