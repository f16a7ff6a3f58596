/*
 * Frame extender that adds one manage-templates menu item to menus of type MENU_TYPE_Z and to no
 * other type. The action is fetched or created on the frame under a fixed key in the constructor,
 * then reused for each menu built.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ManageTemplatesHandler;

import javax.swing.Action;

public class ManageTemplatesExtender extends FrameExtender{

        private final BaseViewerFrame mainframe;
        private final Action manageTemplatesAction;

        public ManageTemplatesExtender(ViewingFrame frame)
        {
            super(frame.getSession());
            this.mainframe = frame;
            manageTemplatesAction = frame.getOrCreateAction("MANAGE-TEMPLATES", new ManageTemplatesHandler(this.mainframe));
        }

        @Override
        public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi)
        {
            if (type == MenuTypes.MENU_TYPE_Z)
            {
                mmi.add(new ScalableMenuItem(manageTemplatesAction));
                // True tells the caller this extender added an item; every other menu type gets
                // false and nothing added.
                return true;
            }
            return false;
        }
    }
