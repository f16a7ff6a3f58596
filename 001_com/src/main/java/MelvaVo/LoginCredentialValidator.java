/*
 * Checks a user name and password against the server named by a bookmark and returns null on
 * success or the error text on failure. It builds connection parameters from the bookmark's URL
 * and display name and fetches the user through PacsUserAuthenticator. If a viewer session for the
 * same host and user already exists, it gives that session the new session id.
 */
package MelvaVo;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentialValidator;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;

import UserXml.XmlUser;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.viewer.launcher.ServerBookmark;

import java.util.List;

public class LoginCredentialValidator implements UserCredentialValidator {
    private final ServerBookmark launcher;

    public LoginCredentialValidator(ServerBookmark launcher_) {
        launcher = launcher_;
    }

    @Override
    public String validate(UserCredentials credentialsToValidate) {
        try {
            final UserXmlFetcher fetcher = new PacsUserAuthenticator();
            final ConnectionParams params = new ConnectionParams(launcher.getUrl(), credentialsToValidate.getUsername(), credentialsToValidate.getPassword(), null, launcher.getDisplayName(), ViewerSession.CLIENT_ID);
            XmlUser user = fetcher.fetchUser(params);
            // Only the first matching session is updated; any others keep their old id.
            final List sessions = SessionManager.getInstance().findSessions(launcher.getUrl().getHost(), credentialsToValidate.getUsername());
            if (!sessions.isEmpty()) {
                Log.trace("DefaultUserCredentialValidator: update the existing viewer session SID");
                ((ViewerSession)sessions.get(0)).setSessionId(user.getSessionId().getValue());
            }
            return null;
        } catch (UserLoadException authFailure) {
            return authFailure.getErrorType().getMessage();
        }
    }
}
