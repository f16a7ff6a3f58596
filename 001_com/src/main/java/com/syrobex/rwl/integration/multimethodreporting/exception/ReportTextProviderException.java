/*
 * Checked exception carrying a message and its underlying cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.exception;

public class ReportTextProviderException extends Exception {
	public ReportTextProviderException(String message, Throwable cause) {
		super(message, cause);
	}
}
