/*
 * Callable that only writes the workstation configuration through saveConfiguration and returns
 * null; unlike SaveConfigTask it neither checks for cancellation nor reloads the DICOM service
 * client.
 */
package Viewer.Preferences;

import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.util.concurrent.Callable;

class SaveConfigCallable implements Callable {

    final DicomPreferencePane pane;
    final WorkstationPreferences config;

    SaveConfigCallable(DicomPreferencePane pane, WorkstationPreferences config) {
        this.pane = pane;
        this.config = config;
    }

    @Override
    public Object call() throws Exception {
        DicomPreferencePane.saveConfiguration(pane.session, config);
        return null;
    }
}
