/*
 * Adds the qiVue launcher's entries to a viewing frame: a submenu in the external viewer menu and
 * a drop-down button on the tool bar, both built by the launcher passed in.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

class PeerVueFrameExtender  extends ActionProvider
{
    private final QiVueLauncher launcher;


    /**
     * The handler must be a QiVueLauncher, because it is cast here for the menu and tool bar
     * calls.
     */
    public PeerVueFrameExtender(ViewingFrame viewer, QiVueAction handler)
    {
        super(viewer, handler);
        launcher = (QiVueLauncher)handler;
    }


    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface menu)
    {
        if(type != MenuTypes.EXTERNAL_VIEWER)
        {
            return false;
        }

        return launcher.addToMenu(menu);
    }


    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar toolBar)
    {
        // Returns false without adding anything when the superclass declines the category or no
        // button is created.
        if(!super.addToolBarItems(category, toolBar))
        {
            return false;
        }
        final ToolBarDropDownButton dropDown = launcher.createToolBarItem();
        if(dropDown == null)
        {
            return false;
        }
        toolBar.add(dropDown);
        return true;
    }
}
