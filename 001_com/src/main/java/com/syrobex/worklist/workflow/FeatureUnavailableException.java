/*
 * Checked exception built from either a message or a wrapped exception.
 */
package com.syrobex.worklist.workflow;

public class FeatureUnavailableException extends Exception {

	public FeatureUnavailableException(String string) {
		super(string);
	}

	public FeatureUnavailableException(Exception e) {
		super(e);
	}

}
