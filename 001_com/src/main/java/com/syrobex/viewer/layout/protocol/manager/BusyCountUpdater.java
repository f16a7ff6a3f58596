/*
 * Keeps the controller's unsavedChangeCount in step with edit state: a dirty notification adds one
 * and a clean notification subtracts one.
 */
package com.syrobex.viewer.layout.protocol.manager;

class  BusyCountUpdater implements EditStateListener {

	final ProtocolManagerController controller;

	BusyCountUpdater(ProtocolManagerController controller) {
		this.controller = controller;
	}

	@Override
	public void editStateChanged(boolean dirty) {
		if (dirty) {
			controller.unsavedChangeCount++;
		} else {
			controller.unsavedChangeCount--;
		}
	}
}
