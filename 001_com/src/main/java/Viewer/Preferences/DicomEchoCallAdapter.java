/*
 * Takes the outcome of a DICOM echo call through the CallAdapter hooks and reports it on the
 * preference pane's status line, stopping the timer it was given once the call ends.
 */
package Viewer.Preferences;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import javax.swing.Timer;

class DicomEchoCallAdapter extends CallAdapter {

    final DicomPreferencePane preferencePane;
    Timer timer;

    public DicomEchoCallAdapter(final DicomPreferencePane preferencePane, Timer timer) {
        this.preferencePane = preferencePane;
        this.timer = timer;
    }

    public void handleSuccess(Object resultObj) {
        String result = (String) resultObj;
        // A blank result means there was nothing to report, so the localized success message is
        // shown; any other text is shown as the status exactly as returned.
        if (StringCheck.isStringBlank(result)) {
            this.preferencePane.showStatus(PreferencesMessages.getLocalizedString("DicomPreferencePane.SuccessfulDicomEcho.Status.Message"));
        } else {
            this.preferencePane.showStatus(result);
        }
    }

    public void handleException(Exception e) {
        // The full exception goes to the debug log, while the user sees only a generic localized
        // error.
        DebugManager.getDefault().printException("Unexpected error occurred!", e);
        this.preferencePane.showStatus(PreferencesMessages.getLocalizedString("DicomPreferencePane.UnexpectedError.Error.Message"));
    }

    public void handleFinally() {
        this.timer.stop();
    }
}
