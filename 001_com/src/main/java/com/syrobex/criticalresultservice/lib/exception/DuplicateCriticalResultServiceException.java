/*
 * Subtype of CriticalResultException registered by CriticalResultProtocol2 but not by
 * CriticalResultProtocol1.
 */
package com.syrobex.criticalresultservice.lib.exception;

public class DuplicateCriticalResultServiceException extends CriticalResultException {
    public DuplicateCriticalResultServiceException(String message, Exception exception) {
        super(message, exception);
    }
}
