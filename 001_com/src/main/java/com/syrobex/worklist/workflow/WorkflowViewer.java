/*
 * Viewer operations that open an order for dictation, for viewing or in an unknown mode, and that
 * refresh, make current or close it, with a listener registered through setViewerListener. Only
 * dictation takes a lock error handler. The unknown mode takes a flag saying whether to supply
 * dictation lock information.
 */
package com.syrobex.worklist.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;

public interface WorkflowViewer {

    public void dictateOrder(UniversalWorkflowItemId id, String patientName, WorklistLockingErrorHandler worklistLockErrorHandler, OrderClosingTabListener closeTabListener);

    public void viewOrder(UniversalWorkflowItemId id, String patientName, OrderClosingTabListener closeTabListener);

    public void openOrderInUnknownMode(UniversalWorkflowItemId id, String patientName, OrderClosingTabListener closeTabListener, boolean provideDictationLockInformation);

    public void refreshOrder(UniversalWorkflowItemId id);

    public void makeCurrent(UniversalWorkflowItemId id);

    public void closeOrder(UniversalWorkflowItemId id);

    public void setViewerListener(WorkflowViewerListener listener);

    public List confirmClosing(UniversalWorkflowItemId id);
}
