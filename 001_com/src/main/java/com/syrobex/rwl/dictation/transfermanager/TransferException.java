package com.syrobex.rwl.dictation.transfermanager;

/**
 * This is the exception that is thrown when a transfer of the TransferManager fails.
 *
 */
public class TransferException extends Exception {

	/**
	 * Wraps the cause with no message of its own.
	 */
	public TransferException(Exception exception) {
		super(exception);
	}
	public TransferException(String s, Exception exception) {
		super(s, exception);
	}
	/**
	 * For failures that have no underlying exception.
	 */
	public TransferException(String s) {
		super(s);
	}

}
