/*
 * Tracks the workflow item id shown in the controller's own frame; the id is set on data order
 * updates and cleared when that item is removed.
 */
package com.syrobex.viewer.viewportaffinity;

import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;

class StudyTracker extends DataOrderEventListener {

    final ViewportAffinityController owner;

    StudyTracker(ViewportAffinityController owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdated(DataOrderEvent event) {
        // Events from other frames fail the reference check, and a null active id is replaced on
        // the first update.
        if (!event.getWindow().getFrameContext().getWorkflowItemId().equals(owner.activeStudyId)
                && owner.frame == event.getWindow()) {
            owner.activeStudyId = event.getWindow().getFrameContext().getWorkflowItemId();
        }
    }

    @Override
    public void onRemoved(DataOrderEvent event) {
        if (event.getWindow().getFrameContext().getWorkflowItemId().equals(owner.activeStudyId)
                && owner.frame == event.getWindow()) {
            owner.activeStudyId = null;
        }
    }
}
