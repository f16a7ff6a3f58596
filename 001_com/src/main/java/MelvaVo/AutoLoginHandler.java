/*
 * Switches automatic login on or off for the session's server by storing credentials on, or
 * clearing them from, the bookmark for its base URL. Each action chooses between enabling and
 * disabling from isAutoLoginEnabled, which is true only when a bookmark exists and has
 * credentials. When the session does not allow auto-login, credentials are saved with an empty
 * password or cleared at once, with no dialog. Otherwise the user must re-enter credentials in a
 * dialog whose validator is built from the bookmark, and dismissing the dialog leaves the bookmark
 * unchanged.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.UserCredentialsDialog;
import GuiUtilities.Dialog.UserCredentialsDialogUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Handler.AbstractActionHandler;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkUtilities;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Handler for the enable/disable auto login by adding/removing bookmark.
 *
 *
 */
public class AutoLoginHandler extends AbstractActionHandler {

    /**
     * Captured once in the constructor; every later action uses this session.
     */
    ViewerSession session;
    /**
     * Resolved once, when the class loads.
     */
    private static final String dialogTitle = AutoLoginMessages.getMessage("AutoLoginHandler.Dialog.Title");
    private ViewerFrame frame;

    public AutoLoginHandler(ViewerFrame frame) {
        this.frame = frame;
        this.session = frame.getSession();
    }

    @Override
    public void executeAction(ActionEvent event) {
        performAutoLogin(session, frame);
    }

    private static void performAutoLogin(ViewerSession session, JFrame frame) {
        // The choice follows the stored bookmark on each invocation, not the action's selected
        // state.
        if (!isAutoLoginEnabled(session.getBaseUrl())) {
            handleEnableLogin(frame, session);
        } else {
            handleDisableLogin(frame, session);
        }
    }

    /**
     * Builds the message from the error, a blank line and the prompt formatted with the user; a
     * blank error is left out. For example, error "E" and user "u" give "E", a blank line, then
     * the prompt naming "u".
     */
    private static UserCredentialsDialog.UserCredentials showCredentialsDialog(JFrame frame, String title, String user, URL url, String error) {
        String message = "";
        if (!StringCheck.isStringBlank(error)) {
            message += error + "\n\n";
        }
        message += MessageFormat.format(AutoLoginMessages.getMessage("AutoLoginHandler.AuthenticateDialog.Message"), user);
        return UserCredentialsDialogUtilities.showUserCredentialDialog(frame, message, title, user, false, new LoginCredentialValidator(BookmarkUtilities.findBookmark(url)));
    }

    private static void handleEnableLogin(JFrame frame, ViewerSession session) {
        if (!session.isAutoLoginAllowed()) {
            // No dialog is shown: the session's username is stored with an empty password.
            saveCredentials(session.getBaseUrl(), session.getUsername(), "");
        } else {
            UserCredentialsDialog.UserCredentials output = showCredentialsDialog(frame,
                    AutoLoginMessages.getMessage("AutoLoginHandler.EnableLogin.Dialog.Title"), session.getUsername(), session.getBaseUrl(), "");

            // A null result means the dialog was dismissed, so nothing is saved.
            if (output == null) {
                return;
            }
            // The username stored here comes from the dialog and may differ from the session's
            // user.
            saveCredentials(session.getBaseUrl(), output.getUsername(), output.getPassword());

            // The informational message is shown only to users without the MULTIPLE_SESSIONS
            // privilege.
            if (!session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.MULTIPLE_SESSIONS) && session.isAutoLoginAllowed()) {
                String dialogMessage = AutoLoginMessages.getMessage("AutoLoginHandler.AutomaticLoginEnabled.Message");
                MultiMonitorOptionDialog.showMessageDialog(frame, dialogMessage, dialogTitle, JOptionPane.DEFAULT_OPTION);
            }
        }
    }

    private static void handleDisableLogin(JFrame frame, ViewerSession session) {
        if (!session.isAutoLoginAllowed()) {
            clearCredentials(session.getBaseUrl());
        } else {
            ServerBookmark bookmark = BookmarkUtilities.findBookmark(session.getBaseUrl());

            String error = "";
            // If the bookmark stores another user, for example "a" while the session user is "b",
            // the prompt is preceded by a message naming "a".
            if (bookmark != null && !bookmark.getUsername().equals(session.getUsername())) {
                error = MessageFormat.format(AutoLoginMessages.getMessage("AutoLoginHandler.DisableLogin.Dialog.Message"), bookmark.getUsername());
            }
            UserCredentialsDialog.UserCredentials output = showCredentialsDialog(frame,
                    AutoLoginMessages.getMessage("AutoLoginHandler.DisableLogin.Dialog.Title"), session.getUsername(), session.getBaseUrl(), error);

            // Credentials are cleared only after the dialog returns a result; dismissing it keeps
            // them.
            if (output == null) {
                return;
            }
            clearCredentials(session.getBaseUrl());
        }
    }

    private static void saveCredentials(URL url, String username, String password) {
        BookmarkUtilities.updateCredentials(url, username, password);
    }

    private static void clearCredentials(URL url) {
        BookmarkUtilities.clearCredentials(url);
    }

    /**
     * Public so that AutoLoginExtender can set the initial checkbox state from the same rule.
     */
    public static boolean isAutoLoginEnabled(URL url) {
        ServerBookmark bookmark = BookmarkUtilities.findBookmark(url);
        return bookmark != null && bookmark.hasCredentials();
    }
}
