/*
 * Passes each changed list from the thumbnail manager straight to the panel's titled scroll pane.
 */
package com.syrobex.viewer.thumbnails;

import java.util.List;

class ThumbnailPatientListener implements ListChangeListener {

	final ThumbnailPanel panel;

	ThumbnailPatientListener(ThumbnailPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onListChanged(List list) {
		panel.scrollPane.setElements(list);
	}
}
