/*
 * Passes the preset table's selected row to WindowLevelPresetPane.selectRow once a selection
 * change settles.
 */
package Viewer.Preferences;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PresetSelectionListener implements ListSelectionListener {
	final WindowLevelPresetPane pane;

	PresetSelectionListener(WindowLevelPresetPane pane){
		this.pane = pane;
	}

	@Override
	public void valueChanged(ListSelectionEvent event){
		// Skips events fired while the selection is still changing, so selectRow sees only the
		// final row.
		if(event.getValueIsAdjusting()){
			return;
		}
		int selected = pane.presetTable.getSelectedRow();
		WindowLevelPresetPane.selectRow(pane, selected);
	}
}
