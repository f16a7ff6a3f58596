package Viewer.Preferences;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.util.Iterator;
import java.util.List;

/**
 * Refreshes every open session that uses the given profile name. profileName must not be null.
 */
final class PreferenceResetter implements StringHandler {
    
    @Override
    public void handle(String profileName) {
        List sessionList = SessionManager.getInstance().getSessionList();
        for (Iterator iter = sessionList.iterator(); iter.hasNext();) {
            ViewerSession session = (ViewerSession) iter.next();
            if(profileName.equals(session.getProfileName())) {
                PreferenceUtils.refreshSessionView(session);
            }
        }
    }
}
