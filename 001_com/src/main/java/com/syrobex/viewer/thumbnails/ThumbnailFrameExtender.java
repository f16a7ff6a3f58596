/*
 * Adds the thumbnail toggle to one viewing frame, as a menu item and a layout toolbar button. It
 * owns the frame's ThumbnailController. Toggling goes from the action's handler through
 * setThumbnailsVisible, which shows or hides the pane's top area, saves the choice in preferences
 * and reloads the thumbnails. A close listener disposes of the controller when the frame closes.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Feature.MenuTypes;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

import com.syrobex.lib.guiutilities.actions.ActionHandler;

import javax.swing.Action;
import javax.swing.JToolBar;

public class ThumbnailFrameExtender extends FrameExtender {

	final ViewingFrame frame;
	private final ThumbnailPreferences thumbnailModel;
	final ThumbnailController thumbnailController;
	final Action toggleAction;
	private final WorkflowContextConsumer frameListener;

	public ThumbnailFrameExtender(ViewingFrame frame, ThumbnailPreferences thumbnailModel) {
		super(frame.getSession());

		this.frame = frame;
		this.thumbnailModel = thumbnailModel;

		// Must run after thumbnailModel is assigned, because createToggleAction reads the saved
		// visibility from it.
		this.toggleAction = createToggleAction(frame);

		// The selection model reads toggleAction, so the action has to exist before the selection
		// model is used.
		this.thumbnailController = new ThumbnailController(this.frame, new ThumbnailSelectionModel(this));
		this.frameListener = createFrameListener();
		// On close the listener disposes of the controller and then unregisters itself.
		frame.addCloseListener(frameListener);
	}

	public Action createToggleAction(BaseViewerFrame frame) {
		Action toggleAction = frame.getOrCreateAction(ThumbnailFeature.KEY, createToggleHandler());
		// Sets the toggle's initial selected state from the stored preference, so the button and
		// menu item match the saved visibility.
		toggleAction.putValue(Action.SELECTED_KEY, thumbnailModel.isShown());
		return toggleAction;
	}

	private ActionHandler createToggleHandler() {
		return new ThumbnailToggleHandler(this);
	}

	/**
	 * Updates three things in order: the pane's top area, the persisted preference and the
	 * controller's thumbnails.
	 */
	final void setThumbnailsVisible(boolean visible) {
		frame.getViewingPane().setTopVisible(visible);
		thumbnailModel.setShown(visible);
		thumbnailController.reloadThumbnails();
	}

	private WorkflowContextConsumer createFrameListener() {
		return new ThumbnailFrameListener(this);
	}

	public ThumbnailView getController() {
	    return thumbnailController;
	}

	@Override
	public boolean addMenuItems(MenuType menuType, MinimalMenuInterface menu) {
		// Adds the toggle only to MENU_TYPE_E menus and returns false for any other menu type, so
		// that menu is left unchanged.
		if (menuType == MenuTypes.MENU_TYPE_E) {
			menu.add(createMenuItem(toggleAction));
			return true;
		}
		return false;
	}

	@Override
	public boolean addToolBarItems(ToolBarCategory category, JToolBar toolbar) {
		if (category == ToolBarCategory.LAYOUT) {
			toolbar.add(createToolBarButton(toggleAction));
			return true;
		}
		return false;
	}

}
