/*
 * Adds a checkbox item for automatic login to the Options menu of a viewer frame. The constructor
 * obtains the frame's "AUTO-LOGIN" action, backed by AutoLoginHandler, and sets its selected state
 * from whether the bookmark for the session's base URL holds credentials. addMenuItems builds a
 * new item bound to that action each time it is called.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import StringUtilities.StringCheck;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.ViewerSession;

import javax.swing.Action;

public class AutoLoginExtender extends FrameExtender {

    final private BaseViewerFrame frame;
    final private Action autoLoginAction;

    public AutoLoginExtender(BaseViewerFrame frame) {
        super(frame.getSession());
        this.frame = frame;
        autoLoginAction = frame.getOrCreateAction("AUTO-LOGIN", new AutoLoginHandler(this.frame));
        // The selected state is read once, at construction; later changes come from the handler
        // acting on the action.
        autoLoginAction.putValue(Action.SELECTED_KEY, AutoLoginHandler.isAutoLoginEnabled(getSession().getBaseUrl()));
    }

    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi) {
        // Returning true tells the caller an item was added; for every other menu type nothing is
        // added and false is returned.
        if (type == MenuTypes.OPTIONS) {
            ActionCheckBoxMenuItem item = new ActionCheckBoxMenuItem(autoLoginAction);
            // only available when the session holds both a username and a password
            ViewerSession session = frame.getSession();
            // The enabled state is computed each time the menu is built, so it reflects the
            // session at that moment.
            item.setEnabled(!StringCheck.isStringBlank(session.getUsername())
                    && !StringCheck.isStringBlank(session.getSessionKey()));
            mmi.add(item);
            return true;
        }

        return false;
    }
}
