/*
 * Asks DicomServiceClient to rebuild the database in call and returns null. Cancel, success and
 * failure are all ignored here; the rebuild button and its status are set by
 * DicomServiceStatusWorker.
 */
package Viewer.Preferences;

import GuiUtilities.Worker.Worker;

import com.syrobex.viewer.dicomscp.DicomServiceClient;

/**
 * This Worker triggers a database rebuild in the Java Dicom service.
 */
class RebuildLocalDatabaseWorker implements Worker
{
    final LocalStoragePreferencePane pane;

    RebuildLocalDatabaseWorker(LocalStoragePreferencePane pane)
    {
        this.pane = pane;
    }

    public Object call() throws Exception
    {
        DicomServiceClient.rebuildDatabase();
        return null;
    }

    public void handleCancel()
    {
    }

    public void handleSuccess(Object result)
    {
    }

    public void handleException(Exception e)
    {
    }

}
