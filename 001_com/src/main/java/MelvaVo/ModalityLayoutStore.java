/*
 * Stores layout protocols and window-level presets for one modality, under a "Modality"/name node
 * taken from the given root. One child node holds the protocols and their saved order, and another
 * holds the presets. Each add or remove loads the current ordered list, edits it in memory and
 * writes both the protocol and the order back. removeLayoutProtocol hands a LayoutOrderUpdater to
 * the default-protocol save; that updater rewrites the preset node from a protocol's presets.
 */
package MelvaVo;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.Iterator;
import java.util.List;

public class ModalityLayoutStore extends AbstractModalityPreferences {
	private final PreferenceNodeInterface modalityPrefs;
	/**
	 * Package-visible so that LayoutOrderUpdater can clear and rewrite it.
	 */
	final PreferenceNodeInterface layoutPrefs;

	public ModalityLayoutStore(PreferenceNodeInterface root, LogicalModality modality) {
		super(modalityNode(root, modality), modality);
		this.modalityPrefs = LayoutProtocolPreferences.getLayoutProtocolNode(getPreferenceNode());
		this.layoutPrefs = LayoutProtocolPreferences.getWindowLevelPresetNode(getPreferenceNode());
	}

	private static PreferenceNodeInterface modalityNode(PreferenceNodeInterface root,
			LogicalModality modality) {
		return root.preferenceNodeInterface(PreferenceNodeManager.createNodePath("Modality",
				LayoutProtocolPreferences.getModalityName(modality),
				null,
				null));
	}

	@Override
	public void addLayout(LayoutProtocol layout) {
		// Any older entry with the same label is removed first and the new one is appended, so
		// re-adding a label moves it to the end of the saved order.
		List existing = getLayouts();
		removeByName(existing, layout.getLabel());
		existing.add(layout);
		LayoutProtocolPreferences.saveLayoutProtocol(this.modalityPrefs, layout);
		LayoutProtocolPreferences.saveLayoutProtocolOrder(this.modalityPrefs, existing);
	}

	private void removeByName(List layouts, String name) {
		for (Iterator it = layouts.iterator(); it.hasNext();) {
			LayoutProtocol protocol = (LayoutProtocol) it.next();
			if (protocol.getLabel().equals(name)) {
				it.remove();
			}
		}
	}

	@Override
	public List getLayouts() {
		List order = LayoutProtocolPreferences.loadLayoutProtocolOrder(this.modalityPrefs);
		return LayoutProtocolPreferences.loadLayoutProtocols(this.modalityPrefs, order);
	}

	@Override
	public LayoutProtocol getLayoutProtocol() {
		LayoutProtocol layoutProtocol =
				LayoutProtocolPreferences.createDefaultLayoutProtocol(getPreferenceNode(),
						getModality(),
						LayoutProtocolPreferences.loadWindowLevelPresets(this.layoutPrefs));
		return layoutProtocol;
	}

	@Override
	public void removeLayoutByName(String name) {
		// The protocol entry and the saved order are both rewritten, so the order never lists the
		// removed name.
		List existing = getLayouts();
		removeByName(existing, name);
		LayoutProtocolPreferences.removeLayoutProtocol(this.modalityPrefs, name);
		LayoutProtocolPreferences.saveLayoutProtocolOrder(this.modalityPrefs, existing);
	}

	@Override
	public void clearLayouts() {
		// Only the protocol node is cleared; window-level presets in layoutPrefs stay.
		this.modalityPrefs.clear();
	}

	@Override
	public void setLayouts(List newLayouts) {
		// The old contents are cleared before saving, so protocols missing from newLayouts do not
		// survive. The saved order follows the iteration order of newLayouts.
		this.modalityPrefs.clear();
		for (Iterator it = newLayouts.iterator(); it.hasNext();) {
			LayoutProtocol layout = (LayoutProtocol) it.next();
			LayoutProtocolPreferences.saveLayoutProtocol(this.modalityPrefs, layout);
		}
		LayoutProtocolPreferences.saveLayoutProtocolOrder(this.modalityPrefs, newLayouts);
	}

	@Override
	public void resetLayout() {
		LayoutProtocolPreferences.removeDefaultLayoutProtocol(getPreferenceNode());
	}

	@Override
	public void removeLayoutProtocol(LayoutProtocol layoutProtocol) {
		LayoutChangeListener listener = new LayoutOrderUpdater(this);
		// A copy is renamed, so the caller's protocol keeps its own name.
		LayoutProtocol removedGroup = new LayoutProtocol(layoutProtocol);
		removedGroup.setName("Default Protocol");
		LayoutProtocolPreferences.saveDefaultLayoutProtocol(getPreferenceNode(), removedGroup, listener);
	}
}
