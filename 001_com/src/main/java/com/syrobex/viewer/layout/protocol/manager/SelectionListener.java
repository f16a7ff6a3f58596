/*
 * Receives notice when the selected protocol entry changes or the selection is cleared.
 */
package com.syrobex.viewer.layout.protocol.manager;

public interface SelectionListener {
	void selectionCleared();

	void selectionChanged(ProtocolEntry entry);

}
