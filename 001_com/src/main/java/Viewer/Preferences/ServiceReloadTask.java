/*
 * Runs a DICOM service configuration reload as a task that can be cancelled before it starts.
 */
package Viewer.Preferences;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.viewer.dicomscp.DicomServiceClient;

/**
 * This class reloads the java dicom service configuration.
 */
class ServiceReloadTask implements CancellableCallable
{
    /**
     * Volatile, so that a cancel set on another thread is seen by the thread running call.
     */
    volatile boolean cancelled;

    final LocalStoragePreferencePane pane;

    ServiceReloadTask(LocalStoragePreferencePane pane)
    {
        this.pane = pane;
    }

    public Object call() throws Exception
    {
        // The flag is read only once, before the reload, so cancelling cannot interrupt a reload
        // already in progress.
        if (cancelled)
            throw new CancellationException();
        DicomServiceClient.reloadConfig();
        return null;
    }

    public void cancel()
    {
        cancelled = true;
    }

}
