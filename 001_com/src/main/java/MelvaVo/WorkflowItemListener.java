/*
 * Tracks the workflow item the sync controller last handled, held in the controller's
 * workflowItemId, and reacts to data-order events. An added, updated or refreshed event for a
 * different item schedules a refresh if that item is shown in the frame, and otherwise releases
 * every view that has a presenter. That item then becomes the current one. A removed event clears
 * the current item only when the ids match.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

class WorkflowItemListener extends DataOrderEventListener
{
    final ViewingFrame viewerFrame;
    final CineSyncController controller;
    
    WorkflowItemListener(final CineSyncController controller, final ViewingFrame viewerFrame) {
        super();
        this.controller = controller;
        this.viewerFrame = viewerFrame;
    }
    
    @Override
    public void onUpdated(final DataOrderEvent dataOrderEvent) {
        this.updateWorkflowItem(dataOrderEvent);
    }
    
    @Override
    public void onRemoved(final DataOrderEvent dataOrderEvent) {
        if (!this.isCurrentItem(dataOrderEvent.getWorkflowItemId())) {
            return;
        }
        // After this, the next event for any item, the removed one included, is treated as a new
        // item.
        this.controller.workflowItemId = null;
    }
    
    @Override
    public void onRefreshed(final DataOrderEvent dataOrderEvent) {
        this.updateWorkflowItem(dataOrderEvent);
    }
    
    @Override
    public void onAdded(final DataOrderEvent dataOrderEvent) {
        this.updateWorkflowItem(dataOrderEvent);
    }
    
    private void updateWorkflowItem(final DataOrderEvent dataOrderEvent) {
        final UniversalWorkflowItemId workflowItemId = dataOrderEvent.getWorkflowItemId();
        // Events for the item already current are ignored, so repeated events for one item cause
        // no further work.
        if (this.isCurrentItem(workflowItemId)) {
            return;
        }
        if (CineSyncController.isWorkflowItemShown(workflowItemId, this.viewerFrame)) {
            this.controller.scheduleRefresh();
        }
        else {
            this.controller.releaseViews(this.controller.viewPresenters.keySet());
        }
        this.controller.workflowItemId = workflowItemId;
    }
    
    /**
     * A null current item matches nothing, including an event whose id is null.
     */
    private boolean isCurrentItem(final UniversalWorkflowItemId workflowItemId) {
        return this.controller.workflowItemId != null && this.controller.workflowItemId.equals(workflowItemId);
    }
}
