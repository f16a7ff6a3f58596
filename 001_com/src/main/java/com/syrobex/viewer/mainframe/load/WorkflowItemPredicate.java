/*
 * Matches a ViewingFrame whose frame context holds an active workflow item of the same order as
 * the given id. applyFilterToFrame uses it to choose which frame to activate.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.OrderIdEquality;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

final class WorkflowItemPredicate implements Predicate {
	final UniversalWorkflowItemId workflowItemId;

	WorkflowItemPredicate(UniversalWorkflowItemId id) {
		this.workflowItemId = id;
	}

	public boolean matches(ViewingFrame frame) {
		UniversalWorkflowItemId frameId = frame.getFrameContext().getWorkflowItemId();

		// The active check runs first, so a frame with an inactive item never reaches the order
		// comparison.
		return ViewerFrameUtils.isActiveWorkflowItem(frameId) && OrderIdEquality.isSameOrder(frameId, workflowItemId);
	}

	@Override
	public boolean apply(Object input) {
		return matches((ViewingFrame) input);
	}
}
