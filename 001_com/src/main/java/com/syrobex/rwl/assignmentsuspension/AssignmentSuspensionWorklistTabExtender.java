/*
 * Adds the suspension button and label to a worklist tab's assignment control pane and keeps them
 * current. The constructor builds the panel and registers a session listener, so each renewal of
 * the session id starts a fresh server query through the panel's view model. close() unregisters
 * that listener and cancels any pending work in the view model.
 */
package com.syrobex.rwl.assignmentsuspension;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionPanelBuilder;
import com.syrobex.rwl.assignmentsuspension.ui.AssignmentSuspensionPanelBuilder.AssignmentSuspensionPanel;
import com.syrobex.rwl.feature.AbstractWorklistTabExtender;
import com.syrobex.rwl.feature.AssignmentControlContainer;
import com.syrobex.worklistservice.lib.WorkflowServices7;

public class AssignmentSuspensionWorklistTabExtender extends AbstractWorklistTabExtender {
    private final SessionIdTracker mSessionIdTracker;
    /**
     * Held in a field so the exact instance registered in the constructor can be removed in
     * close().
     */
    private final SessionIdListener mWeakSessionIdListener;
    private final AssignmentSuspensionPanel mAssignmentSuspensionPanel;

    public AssignmentSuspensionWorklistTabExtender(WorkflowServices7 worklistServicework,
            SessionIdTracker sessionIdTracker) {
        mSessionIdTracker = sessionIdTracker;
        mAssignmentSuspensionPanel = AssignmentSuspensionPanelBuilder.buildPanel(worklistServicework);
        mWeakSessionIdListener = createSessionIdListener();
        mSessionIdTracker.addWeakSessionIdListener(mWeakSessionIdListener);
    }

    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {
            @Override
            public void sessionIdWillInvalidate() {

            }

            @Override
            public void sessionIdRenewed() {
                // Starts a new query; the button stays disabled and shows the querying tooltip
                // until the server answers.
                refresh();
            }
        };
    }

    @Override
    public void init() {
    }

    @Override
    public void extendAssignmentControlPane(AssignmentControlContainer assignmentControlPane) {
        assignmentControlPane.addComponent(mAssignmentSuspensionPanel.getComponent());
    }

    @Override
    public void close() {
        mSessionIdTracker.removeSessionIdListener(mWeakSessionIdListener);
        mAssignmentSuspensionPanel.getViewModel().close();
    }

    final void refresh() {
        mAssignmentSuspensionPanel.getViewModel().refresh();
    }
}
