/*
 * Translates access-service status events into dialog changes: activation shows progress, a grant
 * passes the patient ID and expiration to the prompt and then hides progress, a denial shows a
 * warning with criteria and message, and deactivation closes the dialog and detaches its
 * listeners.
 */
package MelvaVo;

import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;

class BreakGlassPromptHandler implements GrantStatusListener {
    final UserPromptInterface prompt;
    final BreakGlassDialog dialog;

    BreakGlassPromptHandler(BreakGlassDialog dialog, UserPromptInterface prompt) {
        this.dialog = dialog;
        this.prompt = prompt;
    }

    @Override
    public void onActivated() {
        dialog.showProgress();
    }

    @Override
    public void onDeactivated() {
        dialog.closeAndRelease();
    }

    @Override
    public void onAccessGranted(String patientId, String expirationDate) {
        prompt.showErrorDialog(patientId, expirationDate);
        dialog.hideProgress();
    }

    @Override
    public void onAccessDenied(String criteria, String message) {
        prompt.showWarningDialog(criteria, message);
    }
}
