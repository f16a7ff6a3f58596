package com.syrobex.lib.desktoputilities.validation;

import com.google.common.base.Optional;

/**
 * Result of the validation of a value
 *
 */

public interface ValidationResult {

    /**
     * returns an optional detailed message indicating the result
     * of the validation
     */
    Optional<String> getValidationMessage();

    /**
     * returns true if the validated value is valid, false otherwise.
     */
    boolean isValid();
}
