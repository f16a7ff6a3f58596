/*
 * Builds fresh thumbnail state when a work item opens. Existing strips are disposed first. A new
 * ThumbnailModelManager is then created from the item id, the frame's relevant prior manager, the
 * stacking session item list and the frame helper. Finally the content view is swapped in and the
 * panel is shown.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import Viewer.Event.WorkflowActionEvent;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.EventObject;

class WorkItemOpenedListener implements EventListener {

	final ThumbnailController controller;

	WorkItemOpenedListener(ThumbnailController controller) {
		this.controller = controller;
	}

	@Override
	public void eventReceived(EventObject event) {
		// The cast relies on this listener being registered only for WorkflowActionEvent, as the
		// controller's constructor does.
		WorkflowActionEvent openEvent = (WorkflowActionEvent)event;
		controller.clearThumbnails();

		UniversalWorkflowItemId workItemId = openEvent.getWorkflowItemId();
		RelevantPriorManager priorManager = controller.mainframe.getFrameContext().getRelevantPriorManager();

		// The model must be in place before the content view is installed, because strips created
		// from then on take controller.thumbnailModel.
		controller.thumbnailModel = new ThumbnailModelManager(workItemId, priorManager,
			controller.mainframe.getStackingSession().getItemList(), controller.mainframe.getFrameHelper());

		controller.taskQueue.setDelegate(new ThumbnailContentView(controller));

		controller.thumbnailPanel.setVisible(true);
	}
}
