/*
 * Hides the given panel when a data order event adds a workflow item other than the frame's
 * current one and the panel is showing; adding the current item leaves it alone.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

class CurrentItemHidingListener extends DataOrderEventListener {
	final SrViewer panel;
	final ViewingFrame mainframe;

	CurrentItemHidingListener(SearchResultLoader owner, SrViewer panel, ViewingFrame mainframe) {
		super();
		this.panel = panel;
		this.mainframe = mainframe;
	}

	@Override
	public void onAdded(DataOrderEvent addEvent) {
		if (!isCurrentItem(addEvent.getWorkflowItemId()) && panel.isShowing()) {
			panel.setVisible(false);
		}
	}

	/**
	 * Reads the frame context's workflow item id at event time, not at construction.
	 */
	private boolean isCurrentItem(UniversalWorkflowItemId id) {
		return id.equals(mainframe.getFrameContext().getWorkflowItemId());
	}
}
