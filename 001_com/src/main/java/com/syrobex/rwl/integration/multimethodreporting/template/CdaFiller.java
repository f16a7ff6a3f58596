/*
 * Contract for turning a content string into a filled one.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

public interface CdaFiller {
    String fill(String content) throws CdaXmlException;
}
