package Viewer.Preferences;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import java.util.Iterator;
import java.util.List;

/**
 * Refreshes every open session of the user whose preferences were reloaded; the preference
 * manager hands over its user name, which must not be null.
 */
final class PreferenceResetter implements StringHandler {
    
    @Override
    public void handle(String profileName) {
        List sessionList = SessionManager.getInstance().getSessionList();
        for (Iterator iter = sessionList.iterator(); iter.hasNext();) {
            ViewerSession session = (ViewerSession) iter.next();
            if(profileName.equals(session.getUsername())) {
                PreferenceUtils.refreshSessionView(session);
            }
        }
    }
}
