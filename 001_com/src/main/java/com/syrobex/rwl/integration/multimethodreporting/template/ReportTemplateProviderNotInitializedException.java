/*
 * Checked exception signalling that report templates cannot be served yet because the server has
 * not finished initializing.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

public class ReportTemplateProviderNotInitializedException extends Exception {

    /**
     * @param message the exception message
     */
    public ReportTemplateProviderNotInitializedException(String message) {
        super(message);
    }
}
