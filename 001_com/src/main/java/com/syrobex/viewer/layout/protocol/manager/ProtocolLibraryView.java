/*
 * Contract for the library's view component and its operation progress and status display: begin
 * and end operation calls, plus message, warning, error and clear calls.
 */
package com.syrobex.viewer.layout.protocol.manager;

import javax.swing.JComponent;

public interface ProtocolLibraryView {

	public JComponent getView();

	public void beginOperation();

	public void endOperation();

	void clearStatus();

	void showMessage(String message);

	void showWarning(String warning);

	void showError(String error);
}
