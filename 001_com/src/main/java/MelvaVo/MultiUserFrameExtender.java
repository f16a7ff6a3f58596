/*
 * Adds one switch-users item to a frame's File menu, backed by the frame's SWITCH-USERS action
 * with a SwitchUsersHandler.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Handler.SwitchUsersHandler;

import javax.swing.Action;

public class MultiUserFrameExtender extends FrameExtender {
    private final BaseViewerFrame mainframe;
    private final Action switchUsersAction;

    public MultiUserFrameExtender(BaseViewerFrame viewerFrame2) {
        super(viewerFrame2.getSession());
        mainframe = viewerFrame2;
        // The action is fetched once here, so every File menu this extender builds shares it.
        switchUsersAction = mainframe.getOrCreateAction("SWITCH-USERS", new SwitchUsersHandler());
    }

    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi) {
        // Returns true only for the File menu, to report that an item was added; other menus are
        // left unchanged.
        if (type == MenuTypes.FILE) {
            mmi.add(new ScalableMenuItem(switchUsersAction));
            return true;
        }
        return false;
    }

}
