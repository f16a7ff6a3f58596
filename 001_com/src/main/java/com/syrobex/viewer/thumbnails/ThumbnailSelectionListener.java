/*
 * Routes a study selection from a header panel to ThumbnailsView.expandStudy, which calls the
 * navigator's unpinOrDeselectStudy.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

class ThumbnailSelectionListener implements StudySelectionCallback {
	final ThumbnailsView view;

	ThumbnailSelectionListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void select(Study2 image) {
		view.expandStudy(image);
	}
}
