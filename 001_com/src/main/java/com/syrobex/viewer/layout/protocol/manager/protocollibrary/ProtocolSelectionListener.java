package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;

/**
 * Protocol selection listener. Act on a single ProtocolDefinition's selection change.
 */
interface ProtocolSelectionListener {
	/**
	 * Notifies the selection change of a ProtocolDefinition.
	 * @param definition the ProtocolDefinition that has been selected.
	 * @param isSelected the new selection state, true if selected, false if deselected.
	 */
	void onSelectionChanged(ProtocolDefinition definition, boolean isSelected);
}
