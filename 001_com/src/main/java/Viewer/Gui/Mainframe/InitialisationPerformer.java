/*
 * Contract for objects that log in with a server bookmark, begin and end a viewer session, and
 * expose their session manager and parameters. matchesSession tests whether the session is for a
 * given host and user.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.SessionStrategy;

import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.StatusDisplay;

public interface InitialisationPerformer {

    boolean performLogin(StatusDisplay statusDisplay, ServerBookmark bookmark);

    void beginSession();

    void endSession();

    void applyLoginProfile(ServerBookmark selectedBookmark);

    void setAutoLogin(boolean autoLogin);

    boolean matchesSession(String hostname, String username);

    SessionStrategy getSessionManager();

    InitialisationParameters getParameters();

}
