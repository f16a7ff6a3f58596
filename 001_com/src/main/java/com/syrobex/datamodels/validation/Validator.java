package com.syrobex.datamodels.validation;

import java.util.List;

/**
 * Decides which values a setting accepts.
 */
public interface Validator {
    boolean isValid(Object value);

    /**
     * @return the values accepted, in order
     */
    List getValidValues();
}
