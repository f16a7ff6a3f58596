package com.syrobex.lib.mmodal;

/**
 * A quick text could not be saved to the speech server's repository.
 */
public class QuickTextRepositoryException extends Exception {

	public QuickTextRepositoryException(String message) {
		super(message);
	}

	public QuickTextRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
