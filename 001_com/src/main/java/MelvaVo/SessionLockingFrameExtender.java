/*
 * Per-frame extender that gets the lock action from its frame by the feature's action id and adds
 * it as a scalable item to the FILE menu. The item is added only when the bookmark found for the
 * session's base URL does not match the session's username and the session is not a child session.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.viewer.launcher.BookmarkUtilities;

import javax.swing.Action;

public class SessionLockingFrameExtender extends FrameExtender {
    private final Action lockAction;

    SessionLockingFrameExtender(BaseViewerFrame frame) {
        super(frame.getSession());
        lockAction = createLockAction(frame);
    }

    private Action createLockAction(BaseViewerFrame frame) {
        // The frame is asked for the action under the shared id, with a new LockSessionAction
        // offered as the one to use.
        return frame.getOrCreateAction(SessionLockingFeature.actionId, new LockSessionAction(this));
    }
    
    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface fileMenu) {
    	// Returning false reports that nothing was added to this menu.
    	if (type != MenuTypes.FILE) {
    		return false;
    	}
    	if (BookmarkUtilities.findBookmark(getSession().getBaseUrl()).matchesUsername(getSession().getUsername())) {
    		return false;
    	}
    	if (getSession().isChildSession()) {
    		return false;
    	}
    	fileMenu.add(new ScalableMenuItem(lockAction));
		return true;
    }
}
