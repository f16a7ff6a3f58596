/*
 * Gives rename actions the dialog's entered name, its JDialog, and a way to close it.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import javax.swing.JDialog;

public interface RenameActionsContext {
	String getNewName();

	JDialog getComponent();

	void close();
}
