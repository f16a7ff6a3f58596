/*
 * Checked base for dictation-system failures, built from a message alone or with its cause.
 */
package com.syrobex.rwl.dictation;

public class DictationSystemException extends Exception {
	public DictationSystemException(final String message) {
		super(message);
	}

	public DictationSystemException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
