/*
 * Holds the cause, message constant and format parameters of an export failure, all final.
 */
package com.syrobex.viewer.export.dicomdir.events;

public class ExportErrorDetails {
	public final Exception cause;
	public final ErrorMessage message;
	public final String[] params;

	/**
	 * Wraps the text in a new Exception and also uses it as the only format parameter.
	 */
	public ExportErrorDetails(ErrorMessage message, String exceptionMessage) {
		cause = new Exception(exceptionMessage);
		this.message = message;
		params = new String[]{ exceptionMessage };
	}
	public ExportErrorDetails(ErrorMessage message, Exception cause, String... params) {
		this.cause = cause;
		this.message = message;
		this.params = params;
	}
}
