/*
 * Runs a break-glass access grant request for a patient in the background and reports its progress
 * and outcome. setTitle starts the request: it marks the shared ProgressPanel busy, notifies
 * listeners through onActivated, and executes the service's callable with a
 * BreakGlassGrantCallAdapter. That adapter calls back into onGrantConfirmed, onGrantFailed or
 * onConfirmFailed. BreakGlassTaskNameListener writes status text into the same panel. refresh sets
 * cancelRequested, which the adapter reads so that the resulting CancellationException is not
 * reported as a failure.
 */
package MelvaVo;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.progress.ProgressPanel;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

public class BreakGlassAccessGrant implements BreakGlassRequest {
    private static final String CONFIRM_FAILED_MESSAGE = "Unable to confirm that break-glass access was granted for patient ID: ";
    private static final String GRANT_FAILED_PATIENT_MESSAGE = "Failed to grant access to patient studies for patient ID: ";
    private static final String GRANT_FAILED_MESSAGE = "Failed to grant access to patient studies.";
    private static final String UNCONFIRMED_TITLE = "Access grant unconfirmed";
    private static final String SENDING_REQUEST_MESSAGE = "Sending access grant request...";

    /**
     * Package-visible so BreakGlassTaskNameListener can write its task name.
     */
    final ProgressPanel progressPanel;
    private final List listeners;
    private final AccessGrantRequester service;
    /**
     * Read by BreakGlassGrantCallAdapter to drop the CancellationException that follows a cancel
     * from refresh.
     */
    boolean cancelRequested;
    /**
     * Holds the TaskController of the latest request; it is absent until the first setTitle call.
     */
    private Optional currentTask;

    public BreakGlassAccessGrant(AccessGrantRequester service) {
        this.listeners = Lists.newArrayList();
        this.cancelRequested = false;
        this.currentTask = Optional.absent();
        this.service = service;
        this.progressPanel = new ProgressPanel(null, "", null);
    }

    @Override
    public JPanel getPanel() {
        return this.progressPanel.getPanel();
    }

    @Override
    public void addListener(GrantStatusListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(GrantStatusListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public void setTitle(String patientId) {
        // Only one request may run at a time: Guava's checkState throws IllegalStateException if
        // an earlier task exists and is not done.
        Preconditions.checkState(!this.currentTask.isPresent() || ((TaskController) this.currentTask.get()).isDone());

        this.progressPanel.setIndeterminate(true);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            GrantStatusListener listener = (GrantStatusListener) iterator.next();
            listener.onActivated();
        }

        StatusListener statusReporter = this.createStatusReporter();
        statusReporter.onStatus("Sending access grant request...");
        // The same status reporter goes to the service's callable, so status messages sent while
        // the request runs also land in the panel's task name.
        this.currentTask = Optional.of(CallableUtilities.execute(this.service.createCallable(patientId, statusReporter), this.createGrantListener(patientId), Invoker.EVENT_THREAD_INVOKER));
    }

    private CallListener createGrantListener(String patientId) {
        return new BreakGlassGrantCallAdapter(this, patientId);
    }

    private StatusListener createStatusReporter() {
        return new BreakGlassTaskNameListener(this);
    }

    final void onGrantConfirmed() {
        this.progressPanel.setIndeterminate(false);
        // Iterates a copy of the listeners, so a listener may add or remove listeners inside
        // onDeactivated without disturbing this loop.
        Iterator iterator = ImmutableList.copyOf(this.listeners).iterator();

        while (iterator.hasNext()) {
            GrantStatusListener listener = (GrantStatusListener) iterator.next();
            listener.onDeactivated();
        }
    }

    final void onGrantFailed(Exception exception, String patientId) {
        this.progressPanel.setIndeterminate(false);
        String message = this.getErrorMessage(exception);
        DebugUtilities.printWarning("Failed to grant access to patient studies for patient ID: " + patientId + " Exception thrown: " + message);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            GrantStatusListener listener = (GrantStatusListener) iterator.next();
            listener.onAccessGranted("Failed to grant access to patient studies.", message);
        }

    }

    /**
     * Prefers the cause's message over the outer one. Example: a wrapper around an IOException
     * with message "timed out" gives "timed out". If the cause is missing or has no message, the
     * outer message is used, which may itself be null.
     */
    private String getErrorMessage(Exception exception) {
        Throwable cause = exception.getCause();
        String message = cause == null ? null : cause.getMessage();
        if (message == null) {
            message = exception.getMessage();
        }

        return message;
    }

    final void onConfirmFailed(Exception exception, String patientId) {
        this.progressPanel.setIndeterminate(false);
        String message = this.getErrorMessage(exception);
        DebugUtilities.printWarning("Unable to confirm that break-glass access was granted for patient ID: " + patientId + " Exception thrown: " + message);
        Iterator iterator = this.listeners.iterator();

        while (iterator.hasNext()) {
            GrantStatusListener listener = (GrantStatusListener) iterator.next();
            listener.onAccessDenied("Access grant unconfirmed", message);
        }

        // Ends through onGrantConfirmed, so listeners also receive onDeactivated after the
        // unconfirmed report, the same closing step as a successful grant.
        this.onGrantConfirmed();
    }

    @Override
    public void refresh() {
        // The flag is set before cancelling, so the cancellation that reaches the adapter is
        // already marked as requested.
        this.cancelRequested = true;
        this.service.cancelPendingRequest();
    }
}
