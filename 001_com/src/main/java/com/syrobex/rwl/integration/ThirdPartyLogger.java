/*
 * Logging sink with trace, warning, error and exception levels, used by isIllegalState.
 */
package com.syrobex.rwl.integration;

public interface ThirdPartyLogger {

    void printTrace(String message);

    void printWarning(String message);

    void printError(String message);

    void printException(String message, Exception e);
}
