/*
 * Checked exception for a failed CDA fill, keeping a message and its cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

public class CdaXmlException extends Exception {

    public CdaXmlException(final String pException, final Throwable pCause) {
        super(pException, pCause);
    }
}
