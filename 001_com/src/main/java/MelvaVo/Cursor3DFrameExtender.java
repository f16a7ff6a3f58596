/*
 * Adds the 3-D cursor tool to one viewing frame. Construction creates the action handler, gets or
 * creates the frame's 3D-CURSOR action bound to it, and registers a view provider at priority 100
 * that adds cursor layers to image views. The same action is then offered to the mouse-mode menu
 * and popup menu, the mouse-mode toolbar and the mouse-mode action group. Each of these methods
 * returns true only for the category it filled.
 */
package MelvaVo;

import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JToolBar;

public class Cursor3DFrameExtender extends FrameExtender {

    private final Cursor3DActionHandler handler;
    private final Action cursorAction;
    private static final int PRIORITY = 100;

    public Cursor3DFrameExtender(ViewingFrame viewerFrame) {
        super(viewerFrame.getSession());
        this.handler = new Cursor3DActionHandler(viewerFrame);
        this.cursorAction = viewerFrame.getOrCreateAction("3D-CURSOR", handler);
        viewerFrame.getViewingAreaContainer().addViewItem(createProvider(viewerFrame), PRIORITY);
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
        if (menuType != MenuTypes.MOUSE_MODE_MENU && menuType != MenuTypes.MOUSE_MODE_POPUP_MENU) {
            return false;
        }
        menu.add(this.createMenuItem(this.cursorAction));
        return true;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory barCategory, JToolBar toolBar) {
        if (barCategory == FrameExtender.ToolBarCategory.MOUSE_MODE) {
            toolBar.add(this.createToolBarButton(this.cursorAction));
            return true;
        }
        return false;
    }

    @Override
    public boolean addActionGroupItems(ActionGroupCategory groupCategory, ActionGroup actionGroup) {
        if (groupCategory == FrameExtender.ActionGroupCategory.MOUSE_MODE) {
            actionGroup.add(this.cursorAction);
            return true;
        }
        return false;
    }

    @Override
    public void setEnabled(boolean active) {
        this.cursorAction.setEnabled(active);
    }

    /**
     * Starts the tool only for the 3D-CURSOR id; the active flag is not consulted.
     */
    @Override
    public boolean enableFeature(String featureId, boolean active) {
        if ("3D-CURSOR".equals(featureId)) {
            this.handler.start();
            return true;
        }
        return false;
    }

    private static ImageViewLister createProvider(ViewingFrame viewerFrame) {
        return new Cursor3DViewProvider(viewerFrame);
    }

    /**
     * Package-private entry used by Cursor3DFeature.resetCursor.
     */
    void resetCursor() {
        this.handler.activateMouseHandler();
    }
}
