/*
 * Checked exception for editor operations, built from a message, a cause, or both.
 */
package com.syrobex.lib.desktoputilities.editor;

public class EditorException extends Exception {

	public EditorException(String message) {
		super(message);
	}

	public EditorException(Throwable e) {
		super(e);
	}

	public EditorException(String message, Throwable e) {
		super(message, e);
	}

}
