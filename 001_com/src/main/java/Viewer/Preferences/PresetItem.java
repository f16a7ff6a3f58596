/*
 * Stands for one window-level preset in the preset pane, labelled with a 1-based number and its
 * shortcut keys; equality and hashing combine the pane and the index.
 */
package Viewer.Preferences;

import Viewer.Handler.WindowLevelPresetHandler;

class PresetItem {
	private final int presetIndex;
	final WindowLevelPresetPane pane;

	PresetItem(WindowLevelPresetPane pane, int presetIndex){
		this.pane = pane;
		this.presetIndex = presetIndex;
		
	}

	private String getShortcutKeys(){
		// Looks up the preset's name by index and asks the pane's shortcut store for its
		// conflict-resolved keys on each call, so the label follows the current bindings.
		return pane.shortcutKeys.getConflictResolvedShortcutKeys((String) WindowLevelPresetHandler.getPresetNames().get(presetIndex), "Melvavo").toString();
	}
	
	@Override
	public String toString(){
		String shortcuts = getShortcutKeys();
		// Index 2 with no shortcuts gives "Preset 3"; otherwise the keys follow in parentheses.
		return "Preset " + (presetIndex + 1) + (shortcuts.isEmpty() ? "" : " (" + shortcuts + ")");
	}

	public int getPresetIndex(){
		return presetIndex;
	}
	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 1;
		result = prime * result + getPane().hashCode();
		result = prime * result + presetIndex;
		return result;
	}
	@Override
	public boolean equals(Object obj){
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		PresetItem other = (PresetItem) obj;
		if(!getPane().equals(other.getPane()))
			return false;
		if(presetIndex != other.presetIndex)
			return false;
		return true;
	}
	private WindowLevelPresetPane getPane(){
		return pane;
	}
}
