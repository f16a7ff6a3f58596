/*
 * Checked exception carrying a file path, readable through getFilePath; no message is passed, so
 * getMessage returns null.
 */
package com.syrobex.rwl.dictation.transfermanager;

public class OutOfSpaceException extends Exception {

	private final String mFilePath;

	public OutOfSpaceException(final String filePath) {
		mFilePath = filePath;
	}

	public String getFilePath() {
		return mFilePath;
	}
}
