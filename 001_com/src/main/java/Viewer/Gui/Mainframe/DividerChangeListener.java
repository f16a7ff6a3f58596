/*
 * Saves the outer divider's pixel location on each location change, but only while the updating
 * flag is set; PreviewSplitPane clears it around its own divider moves.
 */
package Viewer.Gui.Mainframe;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class DividerChangeListener implements PropertyChangeListener {
	private boolean updating;
	final PreviewSplitPane owner;

	DividerChangeListener(PreviewSplitPane owner) {
		this.owner = owner;
		updating = false;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	protected boolean isUpdating() {
		return updating;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if (!isUpdating()) {
			return;
		}

		owner.saveDividerLocation();
	}
}
