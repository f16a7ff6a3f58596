/*
 * Initialization failure for multi-method reporting. Its message constructors pass the same text
 * twice to the superclass: once as the exception message and once as its extra String argument.
 */
package com.syrobex.rwl.integration.multimethodreporting.exception;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;

public class MultiMethodInitializationException extends DictationSystemInitializationException {

	public MultiMethodInitializationException(Exception e) {
		super(e);
	}

	public MultiMethodInitializationException(String message, Throwable cause) {
		super(message, cause, message);
	}

	public MultiMethodInitializationException(String message) {
		super(message, message);
	}
}
