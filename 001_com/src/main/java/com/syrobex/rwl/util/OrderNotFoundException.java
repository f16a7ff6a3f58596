/*
 * Checked exception that carries the accession number of the order that could not be found, along
 * with a message and an optional cause.
 */
package com.syrobex.rwl.util;

public class OrderNotFoundException extends Exception {

	private final String mAccessionNumber;

	public OrderNotFoundException(String accessionNumber, String message) {
		super(message);
		mAccessionNumber = accessionNumber;
	}

	public OrderNotFoundException(String accessionNumber, String message, Exception ex) {
		super(message, ex);
		mAccessionNumber = accessionNumber;
	}

	public String getAccessionNumber() {
		return mAccessionNumber;
	}
}
