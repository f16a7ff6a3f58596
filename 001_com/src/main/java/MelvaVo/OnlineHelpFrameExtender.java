/*
 * Adds an Online Help item to a frame's Help menu and shows it only once the help index is known
 * to be reachable. Until the session's OnlineHelpState reports the check complete, each Help menu
 * built starts an availability check and hides its item. OnlineHelpAvailabilityCallback later
 * records the answer and sets the item's visibility. Menus built after that use the stored answer
 * directly.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;

import com.syrobex.lib.guiutilities.actions.ActionHandler;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import javax.swing.Action;
import javax.swing.JMenuItem;

public class OnlineHelpFrameExtender extends FrameExtender {
    /**
     * Package-visible so OnlineHelpActionHandler can pass this frame to the help viewer.
     */
    final BaseViewerFrame mainframe;
    private final Action helpAction;
    
    public OnlineHelpFrameExtender(BaseViewerFrame viewerFrame) {
        super(viewerFrame.getSession());
        mainframe = viewerFrame;
        helpAction = mainframe.getOrCreateAction("ONLINE_HELP", createHandler());
    }

    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi) {
        if (type == MenuTypes.HELP) {
            // Relies on the session holding the OnlineHelpState feature that OnlineHelpFeature
            // creates.
            OnlineHelpState onlineHelpState = (OnlineHelpState) getSession().findFeatureHandler(OnlineHelpState.class); 
            JMenuItem menuItem = createMenuItem();
            if (onlineHelpState.getCheckComplete()) {
                menuItem.setVisible(onlineHelpState.getAvailable());
            } else {
                // Hidden until the callback sets visibility, so the item appears only if the check
                // reports the page as reachable.
                menuItem.setVisible(false);
                CallAdapter callback = createCallback(onlineHelpState, menuItem);
                // Each menu built before a check finishes starts its own check, and each check
                // updates only its own item.
                OnlineHelpUtilities.startAvailabilityCheck(mainframe.getSession(), callback);
            }
            // The item is added in both branches, so a later visibility change needs no rebuild of
            // the menu.
            mmi.add(menuItem);
            return true;
        } else {
            return false;
        }
    }

    private ScalableMenuItem createMenuItem() {
        return new ScalableMenuItem(helpAction);
    }

    private ActionHandler createHandler() {
        return new OnlineHelpActionHandler(this);
    }
    
    private static CallAdapter createCallback(final OnlineHelpState onlineHelpState, final JMenuItem menuItem) {
        return new OnlineHelpAvailabilityCallback(onlineHelpState, menuItem);
    }
}
