/*
 * Login state for offline work: validation requires only a user name, only the server selector's
 * component and the username box are switched, and the resulting bookmark uses the viewer jar URL
 * from StandaloneSession, the fixed password "none" and the offline flag set.
 */
package com.syrobex.viewer.launcher;

import StringUtilities.StringCheck;

import Viewer.Session.StandaloneSession;
import Viewer.Util.Log;

import javax.swing.JButton;

class OfflineLoginState implements LoginState {
    final LoginForm model;

    OfflineLoginState(LoginForm form) {
        model = form;
    }

    @Override
    public void reset() {
        // Nothing to reset for this state.
    }

    @Override
    public JButton getDefaultButton() {
        return null;
    }

    @Override
    public String validate() {
        String username = model.credentials.getUserNameBox().getText();

        Log.trace(String.format("Validating login window state. Username [%s], Working offline.", username));

        // Only the user name is checked; the password field plays no part in offline mode.
        if (StringCheck.isStringEmpty(model.credentials.getUserNameBox().getText())) {
            return LauncherStrings.getLocalizedString("LoginForm.UsernameEmpty.Message");
        }

        return "";
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        model.urlPanel.getComponent().setEnabled(enabled);
        model.credentials.getUserNameBox().setEnabled(enabled);
    }

    @Override
    public Bookmark createBookmark() {
        return new Bookmark(StandaloneSession.getViewerJarUrl(), model.credentials.getUserNameBox().getText(), "none", true);
    }
}
