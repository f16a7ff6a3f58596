/*
 * Handles SWITCH-USERS. It asks the user to confirm closing every open session, then closes them
 * all and opens a new login window. Declining leaves all sessions open.
 */
package Viewer.Handler;

import MelvaVo.ViewerLocalization;

import Viewer.Gui.Mainframe.LoginWindowLauncher;
import Viewer.Session.SessionDialogs;
import Viewer.Session.SessionManager;

import java.awt.event.ActionEvent;

public class SwitchUsersHandler extends AbstractActionHandler {

    @Override
    public void executeAction(ActionEvent evt) {

        // Other commands are ignored before any dialog appears.
        if (!evt.getActionCommand().equals("SWITCH-USERS")) {
            return;
        }
        
        boolean confirmed = SessionDialogs.confirmCloseSessions(SessionManager.getInstance().getSessionList(), 
                null,
                ViewerLocalization.getLocalizedString("SwitchUsersHandler.Logout.Dialog.Message"),
                ViewerLocalization.getLocalizedString("SwitchUsersHandler.Logout.Dialog.Title"),
                ViewerLocalization.getLocalizedString("SwitchUsersHandler.Logout.Dialog.ActionVerb"), true);
        if (!confirmed) {
            return;
        }
      
        // Sessions are closed before the login window is launched, so the old sessions are gone by
        // the time the new login window opens.
        SessionManager.getInstance().closeAllSessions();
        LoginWindowLauncher.launchNewLoginWindow(false);
    }
}
