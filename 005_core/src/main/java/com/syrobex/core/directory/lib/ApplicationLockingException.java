package com.syrobex.core.directory.lib;

/**
 * The lock that keeps one instance of an application running could not be taken.
 */
public class ApplicationLockingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ApplicationLockingException(String message) {
		super(message);
	}

	public ApplicationLockingException(String message, Throwable cause) {
		super(message, cause);
	}
}
