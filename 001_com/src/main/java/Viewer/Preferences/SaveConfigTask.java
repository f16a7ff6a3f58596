/*
 * Cancellable job that saves the workstation configuration and then calls
 * DicomServiceClient.reloadConfig.
 */
package Viewer.Preferences;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.viewer.dicomscp.DicomServiceClient;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

class SaveConfigTask implements CancellableCallable {

    final DicomPreferencePane pane;
    final WorkstationPreferences config;
    /**
     * Volatile, so a cancel made on another thread is seen by whichever thread runs call.
     */
    volatile boolean cancelled;

    SaveConfigTask(DicomPreferencePane pane, WorkstationPreferences config) {
        this.pane = pane;
        this.config = config;
    }

    @Override
    public Object call() throws Exception {
        // Checked only once, before starting; a cancel after this point lets the save and the
        // reload finish.
        if (cancelled) {
            throw new CancellationException();
        }
        DicomPreferencePane.saveConfiguration(pane.session, config);
        DicomServiceClient.reloadConfig();
        return null;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
