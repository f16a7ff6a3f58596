/*
 * Service-level exception for the critical result service, carrying a message and an underlying
 * cause.
 */
package com.syrobex.criticalresultservice.lib.exception;

import com.syrobex.lib.serialization.exception.ServiceException;

public class CriticalResultException extends ServiceException {

    public CriticalResultException(String message, Exception exception) {
        super(message, exception);
    }
}
