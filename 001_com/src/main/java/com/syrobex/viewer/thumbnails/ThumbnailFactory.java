/*
 * Builds a StudyHeaderPanel for one study from the view's frame, its selection and mouse
 * listeners, a title supplier and the frame's current scale factor.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import com.google.common.base.Supplier;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.worklist.integration.RelevantPriorManager;

class ThumbnailFactory implements ViewerFactory {
	final ThumbnailsView view;

	ThumbnailFactory(ThumbnailsView view) {
		this.view = view;
	}

	@Override
	public StudyHeaderPanel create(Study2 image, boolean expanded) {
		// The panel is horizontal when ThumbnailUtils finds the layout series of the study's first
		// series on the frame's current tab.
		boolean horizontal = ThumbnailUtils.isCurrentTab(view.frame, image.getFirstSeries().getLayoutSeries());
		// The relevant-prior manager comes from the frame context at creation time.
		RelevantPriorManager relevantPriorManager = view.frame.getFrameContext().getRelevantPriorManager();
		// The title supplier is built from the study and the view's tooltip builder.
		Supplier<String> titleSupplier = ThumbnailUtils.createTitleSupplier(image, view.pageLoader);
		// The scale factor is read for each new panel, so panels created after a resolution change
		// use the new factor.
		ScaleFactor scaleFactor = ResolutionManager.getScaleFactor(view.frame);
		return new StudyHeaderPanel(image, view.frame, horizontal, expanded, view.selectionListener,
				relevantPriorManager, view.mouseListener, titleSupplier, scaleFactor);
	}
}
