/*
 * Checked exception for multi-method reporting failures; its constructors only pass the message
 * and cause on to Exception.
 */
package com.syrobex.rwl.integration.multimethodreporting.exception;

public class MultiMethodReportingException extends Exception {

	public MultiMethodReportingException(Exception e) {
		super(e);
	}

	public MultiMethodReportingException(String message) {
		super(message);
	}

	public MultiMethodReportingException(String message, Exception e) {
		super(message, e);
	}

	public MultiMethodReportingException(String message, Throwable t) {
		super(message, t);
	}
}
