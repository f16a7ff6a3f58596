/*
 * Reports a document not fitting its template; constructible only within this package.
 */
package com.syrobex.datamodels.dicom.sr.template;

public class SrTemplateParserException extends Exception {

    SrTemplateParserException(String message) {
        super(message);
    }
}
