/*
 * Context menu for thumbnails. Its items are rebuilt from PatientMenuBuilder every time it is
 * shown, so they reflect the frame's state at that moment. Font and icon sizes follow
 * ResolutionManager from construction on.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class ThumbnailPopupMenu extends JPopupMenu {

	private final ViewingFrame frame;
	private final PatientMenuBuilder menuBuilder;
	private final MinimalMenuInterface menuAdaptor;

	public ThumbnailPopupMenu(ViewingFrame frame, ImageActivationHandler markupHandler, String title) {
		super(title);
		this.frame = frame;
		this.menuBuilder = PatientMenuBuilder.createForThumbnails(markupHandler);
		this.menuAdaptor = new MinimalJPopupMenuAdaptor(this);
		ResolutionManager.manageFontAndIconSize(this);
	}

	@Override
	public void show(Component invoker, int x, int y) {
		// Items from the previous showing are removed first so they do not pile up.
		removeAll();
		menuBuilder.addMenuItemsWithLocking(this.frame, this.menuAdaptor, true);
		// Updates the look and feel of the newly added items before the menu is resized to fit the
		// screen and shown.
		SwingUtilities.updateComponentTreeUI(this);
		GuiUtilities.fitToScreen(this);
		super.show(invoker, x, y);
	}

}
