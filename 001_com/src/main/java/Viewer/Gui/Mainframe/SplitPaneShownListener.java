/*
 * Re-applies the stored preview divider settings whenever the inner horizontal split is shown or
 * resized, so the saved ratio follows the current width.
 */
package Viewer.Gui.Mainframe;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SplitPaneShownListener extends ComponentAdapter {
	final PreviewSplitPane owner;

	SplitPaneShownListener(PreviewSplitPane owner) {
		this.owner = owner;
	}
	
	@Override
	public void componentShown(ComponentEvent event) {
		owner.updateDividerFromSettings();
	}
	
	@Override
	public void componentResized(ComponentEvent event) {
		owner.updateDividerFromSettings();
	}
}
