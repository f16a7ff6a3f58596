/*
 * Runs the suspend and resume workflow behind the button. Each user toggle or refresh starts one
 * background call to the workflow service and immediately moves the status model into a
 * transitional state; the call's listener later settles it to RESUMED or SUSPENDED. On failure the
 * status goes back to what it was before the request, tagged with the error of the transitional
 * state that failed, so the label can show a warning. All status reads and writes go through the
 * status model, and the presenter keeps no status of its own.
 */
package com.syrobex.rwl.assignmentsuspension.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TrackingTaskExecutor;
import com.syrobex.worklistservice.lib.WorkflowServices7;

import java.util.concurrent.Callable;

public class AssignmentSuspensionPresenter implements AssignmentSuspensionViewModel {
    final WorkflowServices7 mWorkflowServices;
    /**
     * Shared by queries and changes; each new request first calls cancelTasks() on it, and so does
     * close().
     */
    private final TrackingTaskExecutor mTaskExecutor = new TrackingTaskExecutor();
    final SuspensionStatusModel mSuspensionStatusModel;

    public static interface SuspensionStatusModel {
        AssignmentSuspensionStatus getStatus();

        void setStatus(AssignmentSuspensionStatus newStatus, Optional<SuspensionTransitionError> errorType);
    }

    public AssignmentSuspensionPresenter(WorkflowServices7 worklistService, SuspensionStatusModel statusModel) {
        mWorkflowServices = checkNotNull(worklistService);
        mSuspensionStatusModel = checkNotNull(statusModel);
    }

    @Override
    public void refresh() {
        // Captured before switching to QUERYING so a failed query can restore it. For example, a
        // failed query from SUSPENDED shows SUSPENDED again with the querying error.
        AssignmentSuspensionStatus currentStatus = mSuspensionStatusModel.getStatus();
        querySuspensionAsync(currentStatus);
        updateStatus(AssignmentSuspensionStatus.QUERYING);
    }

    private void querySuspensionAsync(final AssignmentSuspensionStatus previousStatus) {
        DebugUtilities.printTrace("Querying worklist assignment suspension state");
        mTaskExecutor.cancelTasks();

        Callable<Boolean> queryHandler = new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return mWorkflowServices.isWorklistAssignmentSuspended();
            }
        };
        CallListener<Boolean> queryListener = new CallAdapter<Boolean>() {

            @Override
            public void handleSuccess(Boolean isWorklistAssignmentSuspended) {
                updateStatus(isWorklistAssignmentSuspended ? AssignmentSuspensionStatus.SUSPENDED
                        : AssignmentSuspensionStatus.RESUMED);
            }

            @Override
            public void handleException(Exception e) {
                // Reads the current status, which is expected to still be a transitional one such
                // as QUERYING; getTransitionError throws IllegalStateException if the status has
                // already settled.
                SuspensionTransitionError transitionError = mSuspensionStatusModel.getStatus().getTransitionError();
                DebugUtilities.printException(transitionError.getLogMessage(), e);
                updateStatus(previousStatus, transitionError);
            }
        };
        mTaskExecutor.execute(queryHandler, queryListener);
    }

    public void handleToggleSuspension() {
        // Toggling is allowed only from a settled state. While a query or change runs, the action
        // is disabled and this check rejects the call.
        checkState(!mSuspensionStatusModel.getStatus().isTransitional());
        final boolean makeWorklistAssignmentSuspended = isUserSuspending();
        // The current status is passed before it is replaced with SUSPENDING or RESUMING, so a
        // failure can roll back to it.
        changeSuspensionAsync(makeWorklistAssignmentSuspended, mSuspensionStatusModel.getStatus());
        updateStatus(makeWorklistAssignmentSuspended ? AssignmentSuspensionStatus.SUSPENDING
                : AssignmentSuspensionStatus.RESUMING);
    }

    /**
     * Maps RESUMED to true (suspend) and SUSPENDED to false (resume). Any transitional state
     * throws, but the checkState in handleToggleSuspension already excludes those.
     */
    private boolean isUserSuspending() {
        boolean makeWorklistAssignmentSuspended;
        if (mSuspensionStatusModel.getStatus() == AssignmentSuspensionStatus.RESUMED) {
            makeWorklistAssignmentSuspended = true;
        } else if (mSuspensionStatusModel.getStatus() == AssignmentSuspensionStatus.SUSPENDED) {
            makeWorklistAssignmentSuspended = false;
        } else {
            throw new IllegalStateException(mSuspensionStatusModel.getStatus().name());
        }
        return makeWorklistAssignmentSuspended;
    }

    private void changeSuspensionAsync(final boolean assignmentSuspended,
            final AssignmentSuspensionStatus previousStatus) {
        DebugUtilities.printTrace("Changing worklist assignment suspension state to: " + assignmentSuspended + " ...");
        mTaskExecutor.cancelTasks();
        Callable<Boolean> handler = new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                mWorkflowServices.setWorklistAssignmentSuspended(assignmentSuspended);
                // Echoes the requested value so the success handler can settle on SUSPENDED or
                // RESUMED without a second query.
                return assignmentSuspended;
            }
        };
        CallListener<Boolean> panelHandler = new CallAdapter<Boolean>() {

            @Override
            public void handleSuccess(Boolean isWorklistAssignmentSuspended) {
                updateStatus(isWorklistAssignmentSuspended ? AssignmentSuspensionStatus.SUSPENDED
                        : AssignmentSuspensionStatus.RESUMED);
            }

            @Override
            public void handleException(Exception e) {
                SuspensionTransitionError transitionError = mSuspensionStatusModel.getStatus().getTransitionError();
                DebugUtilities.printException(transitionError.getLogMessage(), e);
                // For example, a failed suspend from RESUMED leaves RESUMED with ERROR_SUSPENDING,
                // so the button is enabled again and the label shows the warning.
                updateStatus(previousStatus, transitionError);
            }
        };
        mTaskExecutor.execute(handler, panelHandler);
    }

    final void updateStatus(AssignmentSuspensionStatus status) {
        updateStatus(status, Optional.<SuspensionTransitionError>absent());
    }

    private void updateStatus(AssignmentSuspensionStatus previousStatus, SuspensionTransitionError transitionError) {
        updateStatus(previousStatus, Optional.of(transitionError));
    }

    /**
     * Every status change ends here: it is logged and then pushed to the model, which updates the
     * widgets.
     */
    private void updateStatus(AssignmentSuspensionStatus status, Optional<SuspensionTransitionError> errorType) {
        DebugUtilities.printTrace("Worklist assignment is now " + status);
        mSuspensionStatusModel.setStatus(status, errorType);
    }

    @Override
    public void close() {
        mTaskExecutor.cancelTasks();
    }
}
