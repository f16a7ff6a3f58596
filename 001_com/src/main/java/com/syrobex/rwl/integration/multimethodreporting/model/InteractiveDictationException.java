/*
 * Failure type for interactive dictation that subclasses MultiMethodDictationException, so
 * handlers for the general type also catch it; both constructors take a cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

public class InteractiveDictationException extends MultiMethodDictationException {

	public InteractiveDictationException(final Throwable cause) {
		super(cause);
	}

	public InteractiveDictationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
