/*
 * Holds a validity flag and an optional message as an immutable ValidationResult. Both public
 * constructors funnel into one private constructor, one wrapping a message and the other leaving
 * it absent.
 */
package com.syrobex.lib.desktoputilities.validation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

public class ValidationResultImpl implements ValidationResult {

    private final boolean mIsValid;
    private final Optional<String> mValidationMessage;

    /**
     * Optional.of throws NullPointerException on a null message, so a result without a message
     * must use the one-argument constructor.
     */
    public ValidationResultImpl(final boolean isValid, final String validationMessage) {
        this(isValid, Optional.of(validationMessage));
    }

    public ValidationResultImpl(final boolean isValid) {
        this(isValid, Optional.<String>absent());
    }

    private ValidationResultImpl(final boolean isValid, final Optional<String> validationMessage) {
        mIsValid = isValid;
        mValidationMessage = Preconditions.checkNotNull(validationMessage);
    }

    @Override
    public Optional<String> getValidationMessage() {
        return mValidationMessage;
    }

    @Override
    public boolean isValid() {
        return mIsValid;
    }
}
