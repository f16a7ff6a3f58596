/*
 * Runs a DICOM verification (echo) for the given connection parameters and returns a message
 * string, or null when cancelled. Missing called AE or host yields localized error text instead of
 * an exception. Creating the VerifyScu and cancel share this object's lock, so cancel can be
 * called from another thread while call runs.
 */
package Viewer.Preferences;

import ZentaLia.Services.VerifyScu;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

class DicomEchoCallable implements CancellableCallable {

    private DicomConnectionParameters connectionParameters;
    private VerifyScu verifyScu;

    /**
     * Guarded by this object's monitor; cancel sets it and nothing clears it.
     */
    private boolean cancelled;

    public DicomEchoCallable(DicomConnectionParameters connectionParameters) {
        this.connectionParameters = connectionParameters;
    }

    public Object call() throws Exception {
        if (StringCheck.isStringBlank(connectionParameters.getCalledAe())) {
            return PreferencesMessages.getLocalizedString("DicomPreferencePane.AeTitleCannotBeBlank.Error.Message");
        }

        if (StringCheck.isStringBlank(connectionParameters.getHost())) {
            return PreferencesMessages.getLocalizedString("DicomPreferencePane.HostnameCannotBeBlank.Error.Message");
        }

        // Checking the flag and creating verifyScu under one lock means a cancel either comes
        // first, so null is returned without pinging, or comes after and finds verifyScu set and
        // closes it.
        synchronized (this) {
            if (cancelled) {
                return null;
            }
            this.verifyScu = new VerifyScu(connectionParameters);
        }
        return verifyScu.pingWithMessage();
    }

    public final synchronized void cancel() {
        cancelled = true;
        if (this.verifyScu != null) {
            this.verifyScu.close();
        }
    }
}
