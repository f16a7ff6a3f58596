/*
 * Passes each component added to or removed from the watched container to the owning extender,
 * which then rechecks whether the search action is enabled.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class ContainerChangeListener implements ContainerListener {
	final SearchFrameExtender owner;

	ContainerChangeListener(SearchFrameExtender owner) {
		this.owner = owner;
	}

	@Override
	public void componentAdded(ContainerEvent evt) {
		owner.updateSearchEnabled();
	}

	@Override
	public void componentRemoved(ContainerEvent evt) {
		owner.updateSearchEnabled();
	}
}
