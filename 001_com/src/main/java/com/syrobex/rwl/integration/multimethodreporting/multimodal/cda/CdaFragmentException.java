/*
 * Checked exception that always carries both a message and an underlying cause.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal.cda;

public class CdaFragmentException extends Exception {

	public CdaFragmentException(String message, Throwable cause) {
		super(message, cause);
	}
}
