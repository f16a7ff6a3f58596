/*
 * Checked exception type with no fields or constructors of its own.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

public class TemplateRetrievalTimeoutException extends Exception {
}
