package com.syrobex.viewer.im.roster;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.model.RosterItem;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Panels describing one roster entry.
 */
final class RosterDetailPanels {
	private RosterDetailPanels() {
	}

	/**
	 * The entry's presence icon and label on the first line, its department (when known) beneath.
	 */
	static JPanel buildHeaderPanel(RosterItem item) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(true);
		panel.setBorder(new EmptyBorder(2, 2, 2, 2));
		JLabel name = new JLabel(RosterUtilities.getEntryLabel(item),
				RosterUtilities.getPresenceIconOfSize(item.getComputedRosterPresence(), 16), JLabel.LEFT);
		panel.add(name, BorderLayout.NORTH);
		if (!StringCheck.isStringBlank(item.getDepartment())) {
			panel.add(new JLabel(item.getDepartment()), BorderLayout.SOUTH);
		}
		return panel;
	}
}
