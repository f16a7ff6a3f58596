/*
 * Checked exception for dictation failures, with constructors that take a message, a cause, or
 * both.
 */
package com.syrobex.rwl.multimethodreporting;

public class MultiMethodDictationException extends Exception {
	public MultiMethodDictationException(String message, Throwable cause) {
		super(message, cause);
	}

	public MultiMethodDictationException(Throwable cause) {
		super(cause);
	}

	public MultiMethodDictationException(String message) {
		super(message);
	}
}
