/*
 * Lists the three panel states for an order; toString gives each state's UI label.
 */
package com.syrobex.rwl.dictation;

public enum OrderDictationState {

	DICTATION("Dictation"),

	ADDENDUM("Addendum"),

	WARNING_PANEL("Warning");

	private final String mUiString;

	OrderDictationState(String uiString) {
		mUiString = uiString;
	}

	public String toString() {
		return mUiString;
	}

}
