/*
 * Switches the editor to whichever modality the combo box newly selects.
 */
package Viewer.Preferences.UserConfiguration.RadialMenu;

import Viewer.Util.LogicalModality;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ModalitySelectionListener implements ItemListener {

	final RadialMenuEditor editor;

	ModalitySelectionListener(RadialMenuEditor editor) {
		this.editor = editor;
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		// A selection change also fires a DESELECTED event for the old item; acting only on
		// SELECTED keeps the editor from showing that old item.
		if (event.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		editor.showModality((LogicalModality) event.getItem());
	}

}
