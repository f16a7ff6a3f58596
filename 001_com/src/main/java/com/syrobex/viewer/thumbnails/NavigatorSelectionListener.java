/*
 * Receives study selections from the navigator and hands each one to ThumbnailsView.selectImage,
 * which stages it as the strip's pending selection.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import com.syrobex.viewer.thumbnails.navigator.StudySelectionCallback;

class NavigatorSelectionListener implements StudySelectionCallback {
	final ThumbnailsView view;

	NavigatorSelectionListener(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public void onStudySelected(Study2 image) {
		view.selectImage(image);
	}
}
