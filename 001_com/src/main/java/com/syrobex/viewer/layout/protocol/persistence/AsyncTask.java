/*
 * Selects the executor in runAsync and which item lists collectProtocols loads.
 */
package com.syrobex.viewer.layout.protocol.persistence;

enum AsyncTask {

	EDT, BACKGROUND;

	public boolean isEdtTask() {
		return this == EDT;
	}

	public boolean isBackgroundTask() {
		return this == BACKGROUND;
	}
}
