/*
 * When a feature is created for a session, registers the lock-session action descriptor in that
 * session's action registry under the FILE category, then defers to the inherited factory. Frame
 * extenders are produced only for ViewingFrame instances, and the feature always reports itself
 * enabled. The menu label, icon, descriptor and feature name are built once, when the class loads,
 * from localized strings and a loaded icon.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

import javax.swing.ImageIcon;

/**
 * Registers the lock-session action and adds a frame extender to each ViewingFrame.
 */
public class SessionLockingFeature extends FrameExtenderFactory {
	/**
	 * The same id is used by SessionLockingFrameExtender to get the action from its frame, so the
	 * menu item and the registered descriptor match.
	 */
	static final String actionId = "SESSION_LOCKING_ACTION_ID";
	private static final String menuLabel = SessionLockingLocalization.localize("SessionLockingFrameExtender.LockSession.MenuItem");
	private static final ImageIcon lockIcon = ViewerIconLoader.loadIcon("locksession.png");
	private static final ActionDescriptor lockDescriptor = new ActionDescriptor(actionId, menuLabel, lockIcon, menuLabel, 0, false);
	private static final String featureName = SessionLockingLocalization.localize("SessionLockingFeature.FeatureName");
	 
	@Override
	public String getName() {
        return featureName;
    }

    @Override
    public FrameExtender createExtender(ViewerFrame aFrame) {
        // Frames of any other type get no extender, so no lock menu item appears in them.
        if(!(aFrame instanceof ViewingFrame)) {
            return null;
        }
        return new SessionLockingFrameExtender((ViewingFrame)aFrame);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public ViewerFeature createFeature(ViewerSession session) throws FeatureException {
    	session.getActionRegistry().registerDescriptor(lockDescriptor, ActionCategories.FILE);
    	return super.createFeature(session);
    }
}
