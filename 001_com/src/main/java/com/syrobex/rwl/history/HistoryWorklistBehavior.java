/*
 * Sets up the actions and right-click menu for the history worklist panel. The constructor
 * registers a read action and a refresh action. The popup menu fetches the read action by the name
 * "read", then adds a separator and the priority submenu.
 */
package com.syrobex.rwl.history;

import com.syrobex.lib.desktoputilities.table.RefreshAction;
import com.syrobex.lib.desktoputilities.table.TableActionContext;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class HistoryWorklistBehavior extends TodoPanelBehavior {

	public HistoryWorklistBehavior() {
		addAction(new HistoryReadAction());
		addAction(new RefreshAction());
	}

	@Override
	public JPopupMenu buildRightClickPopupMenu(TableActionContext contex) {
		// The anonymous subclass reapplies the current look and feel to the menu each time it is
		// shown. A menu built earlier therefore still matches a look and feel changed since.
		JPopupMenu popupMenu = new JPopupMenu() {

			@Override
			public void show(Component invoker, int x, int y) {
				SwingUtilities.updateComponentTreeUI(this);
				super.show(invoker, x, y);
			}
		};

		popupMenu.add(getAction("read"));
		popupMenu.addSeparator();
		constructPrioritySubMenu(contex, popupMenu);
		// Action enablement is refreshed against the current state before the menu is returned.
		updateActions(getAllActions());

		return popupMenu;
	}
}
