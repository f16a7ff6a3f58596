/*
 * Receives capture-action callbacks for a live-upload dictation and forwards draft results and
 * failures to a LiveDictationListener on the Swing event thread, tagged with the workflow item ID
 * given at construction. The flag set through draftRequested decides whether a failure is reported
 * as draftRequestFailed or jobFailed. A failure is forwarded only when setJob has supplied a job
 * whose ID equals the failing action's job ID. The other callbacks only log.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.mmodal.cds.capture.IAction;
import com.mmodal.cds.capture.IAction.ActionState;
import com.mmodal.cds.capture.ICaptureJob;
import com.mmodal.cds.capture.IEditStreamLiveUploadAction;
import com.mmodal.cds.capture.IEditStreamLiveUploadActionListener;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class LiveActionListener implements IEditStreamLiveUploadActionListener
{

    final LiveDictationListener mDictationListener;
    final UniversalWorkflowItemId mUniversalItemId;
    /**
     * Set by draftRequested and cleared by draftAvailable and handleFailState; atomic so the
     * read-and-clear in handleFailState cannot interleave with a set from another thread.
     */
    private AtomicBoolean mDraftRequested;

    /**
     * Volatile because setJob may run on a different thread from the event thread that reads it in
     * handleFailState.
     */
    private volatile ICaptureJob mCaptureJob;

    public LiveActionListener(LiveDictationListener dictationListener, UniversalWorkflowItemId universalWorkflowItemId)
    {
        mDictationListener = dictationListener;
        mUniversalItemId = universalWorkflowItemId;
        mDraftRequested = new AtomicBoolean(false);
        mCaptureJob = null;
    }

    @Override
    public void stateChanged(final IAction action)
    {
        int state = action.getState();
        DebugUtilities.printTrace(String.format("M*Modal notified us with the state changed: [%s] capture internal ID [%s] state [%s].",
                action.getDisplayName(),
                action.getJobId(),
                actionToString(state)));

        // Only failures are acted on; the job ID and reason are read from the action when the
        // posted runnable runs, not at notification time.
        if (state == ActionState.FAILED.intValue()) {
            SwingUtilities.invokeLater(new Runnable()
            {

                @Override
                public void run()
                {
                    handleFailState(action.getJobId(), action.getFailureReason());
                }
            });
        }
    }

    final void handleFailState(String captureJobId, String failureReason)
    {
        // Cleared before the checks below, so even a failure that is dropped consumes a pending
        // draft request.
        boolean wasDraftRequested = mDraftRequested.getAndSet(false);
        if (mCaptureJob == null) {
            DebugUtilities.printError("We should have an active capture internal set in the M*Modal live action listener. Not handling the failed action received from M*Modal.");
            return;
        }
        // A failure from any other capture job, or one carrying a null job ID, is logged and
        // dropped.
        if (!mCaptureJob.getJobId().equals(captureJobId)) {
            DebugUtilities.printError("The capture internal ID received is not the one corresponding to the active job. Expected capture internal ID: " + mCaptureJob.getJobId() + ", "
                    + "but got: " + captureJobId);
            return;
        }
        String externalId = mCaptureJob.getExternalId();

        if (wasDraftRequested) {
            DebugUtilities.printTrace(String.format("Got a failure for the current capture: [%s] while waiting for draft.", captureJobId));
            mDictationListener.draftRequestFailed(mUniversalItemId, externalId, failureReason);
        }
        else {
            DebugUtilities.printTrace(String.format("Got a failure for the current capture: [%s].", captureJobId));
            mDictationListener.jobFailed(mUniversalItemId, externalId, failureReason);
        }
    }

    /**
     * Scans ActionState for the matching int, so a FAILED state prints as ActionState.FAILED
     * followed by its int, and an int with no constant prints as ActionState.UNKNOWN followed by
     * the int.
     */
    private static String actionToString(int state)
    {
        String stateString = "UNKNOWN";
        for (ActionState nextState : ActionState.values()) {
            if (nextState.intValue() == state) {
                stateString = nextState.name();
                break;
            }
        }
        return String.format("ActionState.%s" + " - %d", stateString, state);
    }

    public void draftAvailable(IEditStreamLiveUploadAction live, final String text)
    {
        final String externalId = live.getExternalId();
        DebugUtilities.printDebug("M*Modal Draft available for external ID " + externalId);
        // Cleared on the calling thread before posting, so a failure handled after this point is
        // reported through jobFailed rather than draftRequestFailed.
        mDraftRequested.set(false);
        SwingUtilities.invokeLater(new Runnable()
        {

            @Override
            public void run()
            {
                mDictationListener.draftAvailable(mUniversalItemId, externalId, text);
            }
        });
    }

    public void jobReady(IEditStreamLiveUploadAction live, String transactionId)
    {
        DebugUtilities.printDebug("Capture job ready for external ID [" + live.getExternalId() + "] " + "and internal id [" + transactionId + "].");
    }

    public void waitingForDraft(IEditStreamLiveUploadAction live)
    {
        DebugUtilities.printDebug("Waiting for M*Modal draft for external ID " + live.getExternalId());
    }

    public void setJob(ICaptureJob captureJob)
    {
        mCaptureJob = captureJob;
    }

    public void draftRequested(boolean draftRequested)
    {
        mDraftRequested.set(draftRequested);
    }

}
