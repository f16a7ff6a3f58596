/*
 * Fetches the DICOM service status through DicomServiceClient in call and shows the outcome on the
 * pane's service and rebuild controls. The pane starts it from refreshDicomServiceStatus and keeps
 * its controller in statusWorkerController. Both result handlers set that field back to null,
 * which lets the next refresh start a new worker.
 */
package Viewer.Preferences;

import GuiUtilities.Worker.Worker;

import com.syrobex.viewer.dicomscp.DicomScpServerStatus;
import com.syrobex.viewer.dicomscp.DicomServiceClient;
import com.syrobex.viewer.dicomscp.DicomServiceStatus;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.net.ProtocolException;
import java.text.MessageFormat;

/**
 * This Worker checks the status of the java dicom service.
 */
class DicomServiceStatusWorker implements Worker
{
    final LocalStoragePreferencePane pane;

    DicomServiceStatusWorker(LocalStoragePreferencePane pane)
    {
        this.pane = pane;
    }

    public Object call() throws Exception
    {
        return DicomServiceClient.getStatus();
    }

    public void handleCancel()
    {
    }

    public void handleSuccess(Object result)
    {
        // The service is first shown as running; an ERROR server status further down replaces this
        // text and icon.
        pane.dicomServiceStatusLabel.setText(DicomServiceRestartWorker.SERVICE_RUNNING_MESSAGE);
        pane.dicomServiceStatusLabel.setIcon(DicomServiceRestartWorker.GREEN_CIRCLE_ICON);
        pane.restartDicomServiceButton.setEnabled(true);
        DicomServiceStatus status = (DicomServiceStatus)result;
        String rebuildDatabaseStatus = status.getDatabaseRebuildStatus();
        DicomScpServerStatus serverStatus = status.getServerStatus();
        // A null rebuild status enables the rebuild button and clears its label. Any other text is
        // shown as-is and keeps the button disabled.
        if (rebuildDatabaseStatus == null)
        {
            pane.rebuildDatabaseButton.setEnabled(true);
            pane.rebuildDatabaseStatusLabel.setText("");
        }
        else
        {
            pane.rebuildDatabaseButton.setEnabled(false);
            pane.rebuildDatabaseStatusLabel.setText(rebuildDatabaseStatus);
        }
        // The failure message is formatted with the configured port, and the icon turns red, while
        // the restart button stays enabled.
        if (serverStatus == DicomScpServerStatus.ERROR)
        {
            pane.dicomServiceStatusLabel.setText(MessageFormat.format(PreferencesMessages.getLocalizedString
                    ("LocalStoragePreferencePane.DicomScpFailedToStartServer.Status.Message"), 
                    WorkstationPreferences.getInstance().getDicomScpPort()));
            pane.dicomServiceStatusLabel.setIcon(DicomServiceRestartWorker.RED_CIRCLE_ICON);
        }
        // The label is rebuilt on every success so that it follows the port currently held by
        // WorkstationPreferences.
        pane.dicomServiceLabel.setText(
                MessageFormat.format(PreferencesMessages.getLocalizedString
                        ("LocalStoragePreferencePane.DicomServiceStatus.Label"), WorkstationPreferences.getInstance().getDicomScpPort()));
        pane.statusWorkerController = null;
    }

    public void handleException(Exception e)
    {
        // A ProtocolException is shown as an unknown state with a black icon. Any other failure is
        // shown as a stopped service with a red icon.
        if (e instanceof ProtocolException)
        {
            pane.dicomServiceStatusLabel.setText(DicomServiceRestartWorker.SERVICE_STATUS_UNKNOWN_MESSAGE);
            pane.dicomServiceStatusLabel.setIcon(DicomServiceRestartWorker.BLACK_CIRCLE_ICON);
        }
        else
        {
            pane.dicomServiceStatusLabel.setText(DicomServiceRestartWorker.SERVICE_STOPPED_MESSAGE);
            pane.dicomServiceStatusLabel.setIcon(DicomServiceRestartWorker.RED_CIRCLE_ICON);
        }
        // Without a status, both the restart and the rebuild actions are disabled.
        pane.restartDicomServiceButton.setEnabled(false);
        pane.rebuildDatabaseButton.setEnabled(false);
        pane.rebuildDatabaseStatusLabel.setText("");
        pane.statusWorkerController = null;
    }

}
