/*
 * Popup menu for the viewing area, showing patient-related entries. Its items are rebuilt from the
 * builder each time it is displayed. Hiding and disposing both clear the items and hide the menu,
 * so no entries stay between uses.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MinimalJPopupMenuAdaptor;
import GuiUtilities.Util.RadialMenu.PieMenuComponent;

import MelvaVo.PatientMenuBuilder;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Component;

import javax.swing.JPopupMenu;

class ViewingAreaPopupMenu extends JPopupMenu implements PieMenuComponent {

	private final PatientMenuBuilder factory;
	private final ViewingFrame mainframe;

	public ViewingAreaPopupMenu(PatientMenuBuilder factory, ViewingFrame mainframe) {
		this.factory = factory;
		this.mainframe = mainframe;
		// Font and icon size scaling is set up once, in the constructor.
		ResolutionManager.manageFontAndIconSize(this);
	}

	@Override
	public void displayComponent(Component relTo, int x, int y) {
		populateMenu();
		// The menu is fitted to the screen after it is populated, so the size used includes the
		// new items.
		GuiUtilities.fitToScreen(this);
		show(relTo, x, y);
	}

	private void populateMenu() {
		// Clearing first stops entries from piling up over repeated displays.
		removeAll();
		MinimalJPopupMenuAdaptor adaptor = new MinimalJPopupMenuAdaptor(this);
		factory.populateMenu(mainframe, adaptor);
	}
	
	@Override
	public void hideComponent() {
		removeAll();
		setVisible(false);
	}

	@Override
	public void disposeComponent() {
		removeAll();
		setVisible(false);
	}

}
