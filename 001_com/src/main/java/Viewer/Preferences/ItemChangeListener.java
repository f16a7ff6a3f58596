/*
 * Refreshes the window-level preset pane's button states on every item state change, whatever the
 * event carries.
 */
package Viewer.Preferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {
	final WindowLevelPresetPane pane;

	ItemChangeListener(WindowLevelPresetPane pane){
		this.pane = pane;
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		pane.updateButtonStates();
	}
}
