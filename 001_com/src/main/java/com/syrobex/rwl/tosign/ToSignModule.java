/*
 * Defines the contract for a signing-worklist module: adding its tab, linking to the workflow
 * mediator, and taking part in session close. `NULL_INSTANCE` is a do-nothing implementation,
 * returned when no signing service is available, so callers can use a module without null checks.
 */
package com.syrobex.rwl.tosign;

import com.google.common.collect.Lists;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.util.List;

public interface ToSignModule {

    /**
     * Every method here is a no-op or returns an empty value: the null mediator listener and a new
     * empty list on each call.
     */
    public static final ToSignModule NULL_INSTANCE = new ToSignModule() {
        @Override
        public void insertToSignPanelIfApplicable(TabbedPaneManager tabbedPaneManager) {
            //nothing to do
        }

        @Override
        public void handleSessionClosed() {
            //nothing to do
        }

        @Override
        public void setToSignWorklistControl(WorkflowMediatorControl workflowMediatorControl) {
            //nothing to do
        }

        @Override
        public WorkflowMediatorListener getWorkflowMediatorListener() {
            return WorkflowMediatorListener.NULL_INSTANCE;
        }

        @Override
        public List<String> confirmSessionClosing() {
            return Lists.newArrayList();
        }
    };

    public void insertToSignPanelIfApplicable(TabbedPaneManager tabbedPaneManager);
    public void handleSessionClosed();

    public void setToSignWorklistControl(WorkflowMediatorControl workflowMediatorControl);
    public WorkflowMediatorListener getWorkflowMediatorListener();

    public List<String> confirmSessionClosing();

}
