/*
 * Mirrors a changed protocol's window-level presets into a ModalityLayoutStore's preset node.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.WindowLevelPreset;

import java.util.List;

class LayoutOrderUpdater implements LayoutChangeListener {
	final ModalityLayoutStore owner;

	LayoutOrderUpdater(ModalityLayoutStore layoutStore) {
		this.owner = layoutStore;
	}

	@Override
	public void onLayoutChanged(LayoutProtocol protocol) {
		List presets = protocol.getWindowLevelPresets();
		// The node is cleared first so stale presets go away: three stored and two new leaves only
		// indices 0 and 1.
		this.owner.layoutPrefs.clear();
		for (int i = 0; i < presets.size(); i++) {
			LayoutProtocolPreferences.saveWindowLevelPreset(this.owner.layoutPrefs, (WindowLevelPreset) presets.get(i), i);
		}
	}
}
