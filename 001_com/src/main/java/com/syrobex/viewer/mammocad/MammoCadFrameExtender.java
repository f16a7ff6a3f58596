/*
 * Per-frame extension that creates the CAD marks toggle action and the frame's CAD controller. It
 * places the action as a check-box item in the view and context menus and as a button in the
 * overlay toolbar. setEnabled only enables or disables that action.
 */
package com.syrobex.viewer.mammocad;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.AbstractActionHandler;

import javax.swing.Action;
import javax.swing.JToolBar;

public class MammoCadFrameExtender extends FrameExtender {

  private final Action toggleAction;
  final MammoCadViewingFrameController controller;

  public MammoCadFrameExtender(ViewingFrame viewer) {
    super(viewer.getSession());
    // The action has to exist before the controller is built, because the controller's constructor
    // takes it.
    this.toggleAction = viewer.getOrCreateAction(MammoCadFeature.CAD_MARKS_KEY, createToggleHandler());
    this.controller = new MammoCadViewingFrameController(viewer, toggleAction);
  }

  private AbstractActionHandler createToggleHandler() {
    return new CadToggleHandler(this);
  }

  MammoCadViewingFrameController getController() {
    return controller;
  }

  @Override
  public boolean addMenuItems(MenuType menuType, MinimalMenuInterface mmi) {
    // For any other menu type nothing is added and false is returned.
    if (menuType != MenuTypes.VIEW_MENU && menuType != MenuTypes.CONTEXT_MENU) {
      return false;
    }
    mmi.add(createCheckBoxMenuItem(toggleAction));
    return true;
  }

  @Override
  public boolean addToolBarItems(ToolBarCategory category, JToolBar bar) {
    // Only the overlay toolbar category gets the toggle button.
    if (category != ToolBarCategory.OVERLAY) {
      return false;
    }
    bar.add(createToolBarButton(toggleAction));
    return true;
  }

  @Override
  public void setEnabled(boolean active) {
    toggleAction.setEnabled(active);
  }
}
