package com.syrobex.viewer.dicomstorage;

/**
 * An error that occurs when a series file cannot be installed.
 */
public class InstallSeriesFileError extends Exception {
	/**
	 * Wraps the underlying cause together with a message.
	 */
	public InstallSeriesFileError(String message, Throwable exception) {
		super(message, exception);
	}
}
