package com.syrobex.viewer.dicomstorage;

/**
 * An error that occurs when a database file cannot be set up.
 */
public class InstallSeriesFileDatabaseError extends Exception {
	/**
	 * Wraps the underlying cause together with a message.
	 */
	public InstallSeriesFileDatabaseError(String message, Throwable exception) {
		super(message, exception);
	}
}
