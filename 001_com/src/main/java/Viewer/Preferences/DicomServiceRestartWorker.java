/*
 * Restarts the DICOM service through DicomServiceClient and reflects the result in a status label
 * and restart button. call records the service's startup time, sends the restart command, then
 * polls until the reported startup time changes. It throws ServiceRestartException when the
 * command is refused or the wait exceeds 20 seconds. The handle methods then set the label text
 * and icon and the button's enabled state for cancel, success or failure.
 */
package Viewer.Preferences;

import GuiUtilities.Worker.Worker;

import MelvaVo.ViewerIconLoader;

import com.syrobex.viewer.dicomscp.DicomServiceClient;

import java.io.IOException;
import java.net.ProtocolException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * A worker that can restart the DicomService, and update the dialog to reflect success of the operation.
 */
public class DicomServiceRestartWorker implements Worker {

    /**
     * Upper bound on the polling wait; with 500 ms sleeps between attempts this allows about 40
     * checks.
     */
    private static final int SERVICE_RESTART_TIMEOUT_MS = 20000;
    /**
     * The localized messages and 16x16 icons are loaded once when the class is initialized and are
     * public constants.
     */
    public static final String SERVICE_RUNNING_MESSAGE = PreferencesMessages.getLocalizedString("DicomServiceRestartWorker.ServiceIsRunning.Status.Message");
    public static final String SERVICE_STOPPED_MESSAGE = PreferencesMessages.getLocalizedString("DicomServiceRestartWorker.ServiceIsStopped.Status.Message");
    public static final String SERVICE_NOT_INSTALLED_MESSAGE = PreferencesMessages.getLocalizedString("DicomServiceRestartWorker.ServiceNotInstalled.Status.Message");
    public static final String SERVICE_STATUS_UNKNOWN_MESSAGE = PreferencesMessages.getLocalizedString("DicomServiceRestartWorker.ServiceStatusUnknown.Status.Message");
    public static final ImageIcon RED_CIRCLE_ICON = ViewerIconLoader.loadScaledIcon("redcircle.gif", 16, 16);
    public static final ImageIcon GREEN_CIRCLE_ICON = ViewerIconLoader.loadScaledIcon("greencircle.gif", 16, 16);
    public static final ImageIcon BLACK_CIRCLE_ICON = ViewerIconLoader.loadScaledIcon("blackcircle.gif", 16, 16);

    private JLabel statusLabel;
    private JButton restartButton;

    public DicomServiceRestartWorker(JLabel statusLabel, JButton restartButton) {
        this.statusLabel = statusLabel;
        this.restartButton = restartButton;
    }

    public Object call() throws Exception {
        // Read before restarting so that a different value afterwards shows a new service instance
        // has started.
        long startupTime = DicomServiceClient.getStartupTime();
        if (!DicomServiceClient.restart()) {
            throw new ServiceRestartException("Could not send restart command");
        }
        if (!waitForServiceRestart(startupTime)) {
            throw new ServiceRestartException("Timeout waiting for service to re-apear after restart.");
        }
        return null;
    }

    /**
     * Returns true as soon as getStartupTime differs from the recorded value, or false once more
     * than SERVICE_RESTART_TIMEOUT_MS has passed. An IOException, as while the service is down,
     * only lets the loop try again, and an interrupt during the sleep is swallowed so polling goes
     * on.
     */
    private boolean waitForServiceRestart(long startupTime) {
        long start = System.currentTimeMillis();
        while (true) {
            try {
                if (DicomServiceClient.getStartupTime() != startupTime) {
                    return true;
                }
            } catch (IOException e) {
                // ignore until timeout
            }

            // The deadline is checked only after a failed poll, so at least one attempt is always
            // made.
            if (System.currentTimeMillis() - start > SERVICE_RESTART_TIMEOUT_MS) {
                return false;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e1) {
                // ignore -- continue waiting
            }
        }
    }

    /**
     * Re-enables the restart button and shows the unknown-status text.
     */
    public void handleCancel() {
        statusLabel.setText(SERVICE_STATUS_UNKNOWN_MESSAGE);
        statusLabel.setIcon(GREEN_CIRCLE_ICON);
        restartButton.setEnabled(true);
    }

    /**
     * The icon is set to green so it matches the running status.
     */
    public void handleSuccess(Object result) {
        statusLabel.setText(SERVICE_RUNNING_MESSAGE);
        statusLabel.setIcon(GREEN_CIRCLE_ICON);
        restartButton.setEnabled(true);
    }

    public void handleException(Exception exception) {
        // A ProtocolException gives the unknown state with a black icon; any other exception,
        // ServiceRestartException included since it is not a ProtocolException, gives the stopped
        // state with a red icon. Both paths disable the restart button.
        if (exception instanceof ProtocolException) {
            statusLabel.setText(SERVICE_STATUS_UNKNOWN_MESSAGE);
            statusLabel.setIcon(BLACK_CIRCLE_ICON);
        } else {
            statusLabel.setText(SERVICE_STOPPED_MESSAGE);
            statusLabel.setIcon(RED_CIRCLE_ICON);
        }
        restartButton.setEnabled(false);
    }
}
