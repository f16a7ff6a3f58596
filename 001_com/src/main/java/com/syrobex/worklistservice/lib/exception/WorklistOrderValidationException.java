package com.syrobex.worklistservice.lib.exception;

import com.syrobex.datamodels.ModelProperty;

/**
 * Raised by WorklistOrderValidationUtilities when an order lacks a property it needs.
 */
public class WorklistOrderValidationException extends Exception {
    private final ModelProperty mProperty;
    private final String mFailureReason;

    public WorklistOrderValidationException(ModelProperty property, String failureReason) {
        super(property + " is " + failureReason);
        mProperty = property;
        mFailureReason = failureReason;
    }

    /**
     * A property that is missing is reported as "null".
     */
    public WorklistOrderValidationException(ModelProperty property) {
        this(property, "null");
    }

    public ModelProperty getProperty() {
        return mProperty;
    }

    public String getFailureReason() {
        return mFailureReason;
    }
}
