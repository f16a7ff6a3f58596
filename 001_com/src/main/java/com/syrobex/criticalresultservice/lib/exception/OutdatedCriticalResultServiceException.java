/*
 * Another CriticalResultException subtype that only CriticalResultProtocol2 registers for
 * transport.
 */
package com.syrobex.criticalresultservice.lib.exception;

public class OutdatedCriticalResultServiceException extends CriticalResultException {
    public OutdatedCriticalResultServiceException(String message, Exception exception) {
        super(message, exception);
    }
}
