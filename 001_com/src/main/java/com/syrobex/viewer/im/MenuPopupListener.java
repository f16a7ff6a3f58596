package com.syrobex.viewer.im;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Each time a search result popup opens, enables its study link menus only when the selected rows
 * give at least one study to send.
 */
class MenuPopupListener implements PopupMenuListener {

	final MessagingFrameExtender owner;

	MenuPopupListener(MessagingFrameExtender owner) {
		this.owner = owner;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// The popup's invoker leads to the search pane whose selection is sent.
		boolean hasStudies = !MessagingFrameExtender.collectMatchingUsers(e, owner.getSession()).isEmpty();
		JPopupMenu popup = (JPopupMenu) e.getSource();
		for (Component item : popup.getComponents()) {
			if (item instanceof SendStudyLinkMenu) {
				item.setEnabled(hasStudies);
			}
		}
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
	}
}
