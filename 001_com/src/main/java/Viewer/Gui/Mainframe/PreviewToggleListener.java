/*
 * Forwards header toggles to the pane, showing the preview when expanded is false and hiding it
 * otherwise.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.viewer.thumbnails.ExpansionListener;

class PreviewToggleListener implements ExpansionListener {
	final PreviewSplitPane owner;

	PreviewToggleListener(PreviewSplitPane owner) {
		this.owner = owner;
	}

	@Override
	public void onToggle(boolean expanded) {
		owner.setPreviewVisible(!expanded);
	}
}
