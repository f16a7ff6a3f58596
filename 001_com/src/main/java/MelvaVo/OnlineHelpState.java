/*
 * Holds the online help check result for one session: checkComplete tells whether a check has
 * reported, and available whether the help page answered. Both start false. The constructor
 * registers the Online Help action descriptor in the Help category.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

public class OnlineHelpState extends ViewerFeature {
    private boolean checkComplete;
    
    private boolean available;
    
    public OnlineHelpState(ViewerSession session) {
        super(session);
        session.getActionRegistry().registerDescriptor(OnlineHelpFeature.onlineHelpDescriptor, ActionCategories.HELP);
    }

    public boolean getCheckComplete() {
        return checkComplete;
    }

    public void setCheckComplete(boolean checkComplete) {
        this.checkComplete = checkComplete;
    }

    public boolean getAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
