/*
 * Frame extender that carries two launch actions: the first handler goes to the base class, and
 * the second is kept here and added after it. Enabling, menus and toolbars are applied to both.
 * The second action is added only when the base class reports success for the first.
 */
package com.syrobex.viewer.integration.vitrea3d;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.HandlerFrameExtender;

import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JToolBar;

public class Vitrea3DHandlerExtender extends HandlerFrameExtender {

    private Vitrea3DThinClientHandler handler;

    public Vitrea3DHandlerExtender(ViewingFrame frame, Vitrea3DThinClientHandler handler,
            Vitrea3DThinClientHandler handler2) {
        super(frame, handler);
        this.handler = handler2;
    }

    @Override
    public void setEnabled(boolean enabled) {
        getHandler().getAction().setEnabled(enabled);
        handler.getAction().setEnabled(enabled);
    }

    @Override
    public boolean addMenuItems(MenuType menuType, MinimalMenuInterface mmi) {
        if (!super.addMenuItems(menuType, mmi)) {
            return false;
        }

        // The result of this call becomes the method's result, so a failed add of the second item
        // reports false even though the first was added.
        return handler.addToMenu(mmi);
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory toolBarCategory, JToolBar toolBar) {
        if (!super.addToolBarItems(toolBarCategory, toolBar)) {
            return false;
        }

        handler.addToToolBar(toolBar);
        // Returns true whenever the first item went in, whatever the second add does.
        return true;
    }

}
