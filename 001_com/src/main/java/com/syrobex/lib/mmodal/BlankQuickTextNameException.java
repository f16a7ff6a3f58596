/*
 * Signals a blank quick text name with a fixed message.
 */
package com.syrobex.lib.mmodal;

public class BlankQuickTextNameException extends QuickTextRepositoryException {
	public BlankQuickTextNameException() {
		super("The quick text name is blank.");
	}
}
