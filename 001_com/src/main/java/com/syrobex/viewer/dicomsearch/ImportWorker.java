/*
 * Runs a directory import in the background. call scans the chosen directory five levels deep via
 * DicomFileImporter.scanDirectory and boxes the outcome as a Boolean. Cancel sets the shared
 * CancelFlag the scan polls. A true result shows the task manager, and unexpected exceptions are
 * logged.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Worker.Worker;

import Viewer.Session.ViewerSession;

import java.io.File;

final class ImportWorker implements Worker
{
    final File dir;
    final ViewerSession session;
    final CancelFlag cancelFlag;

    ImportWorker(File dir, ViewerSession session, CancelFlag cancelFlag)
    {
        this.dir = dir;
        this.session = session;
        this.cancelFlag = cancelFlag;
    }

    public Object call() throws Exception
    {
        return new Boolean(DicomFileImporter.scanDirectory(dir, 5, session, cancelFlag));
    }

    public void handleCancel()
    {
        cancelFlag.cancel();
    }

    public void handleException(Exception cause)
    {
        Viewer.Util.Log.exception("An unexpected problem occurred while trying to import DICOM files.", cause);
    }

    public void handleSuccess(Object result)
    {
        if (((Boolean) result).booleanValue())
            com.syrobex.viewer.taskmanagement.ViewerTaskManager.show();
    }

}
