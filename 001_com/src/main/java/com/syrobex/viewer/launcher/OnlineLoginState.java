/*
 * Login state for connecting to a server: validate checks user name, password and server selection
 * in that order and returns the first error message, or an empty string when all pass;
 * createBookmark then turns the selection into a Bookmark with the offline flag cleared. The
 * selection is either a saved ServerBookmark or text, which is parsed as a URL.
 */
package com.syrobex.viewer.launcher;

import StringUtilities.StringCheck;

import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JButton;

class OnlineLoginState implements LoginState {
    final LoginForm model;

    OnlineLoginState(LoginForm form) {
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
        // The password chars are copied into a String to test for emptiness; only that emptiness
        // reaches the log, not the value.
        String password = new String(model.credentials.getPasswordField().getPassword());
        Object server = model.urlPanel.getSelectedBookmark();

        Log.trace(String.format("Validating login window state. Username [%s], Password empty: %s, Server: [%s].",
            username, Boolean.valueOf(StringCheck.isStringEmpty(password)), server));

        // Checks stop at the first failure: an empty user name is reported even when the password
        // is also empty.
        if (StringCheck.isStringEmpty(username)) {
            return LauncherStrings.getLocalizedString("LoginForm.UsernameEmpty.Message");
        } else if (StringCheck.isStringEmpty(password)) {
            return LauncherStrings.getLocalizedString("LoginForm.PasswordEmpty.Message");
        } else if (!(server instanceof ServerBookmark)) {
            try {
                // Non-bookmark selections are cast to String and only test-parsed here; the parsed
                // URL is discarded and rebuilt in createBookmark.
                ServerBookmark.parseUrl((String) server);
            } catch (MalformedURLException e) {
                return MessageFormat.format(LauncherStrings.getLocalizedString("LoginForm.InvalidServerUrl.Message"), server);
            }
        }

        return "";
    }

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Unlike offline mode, the password field is switched too, and the URL panel itself rather
        // than its component.
        model.urlPanel.setEnabled(enabled);
        model.credentials.getUserNameBox().setEnabled(enabled);
        model.credentials.getPasswordField().setEnabled(enabled);
    }

    @Override
    public Bookmark createBookmark() {
        Object server = model.urlPanel.getSelectedBookmark();
        if (server instanceof ServerBookmark) {
            return new Bookmark((ServerBookmark) server, model.credentials.getUserNameBox().getText(),
                new String(model.credentials.getPasswordField().getPassword()), false);
        } else {
            try {
                // Parsing again is expected to succeed because validate accepted the same text; if
                // it fails anyway, the exception is wrapped in a ViewerRuntimeException.
                URL url = ServerBookmark.parseUrl((String) server);
                return new Bookmark(url, model.credentials.getUserNameBox().getText(),
                    new String(model.credentials.getPasswordField().getPassword()), false);
            } catch (MalformedURLException e) {
                throw new ViewerRuntimeException("URL should have already been validated.", e);
            }
        }
    }
}
