/*
 * Picks a drawing routine by the row's search result type, checked in a fixed order. Any other
 * value goes to a stock Swing renderer.
 */
package com.syrobex.viewer.im.roster;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws the rows of the directory search popup: contacts, the searching notice and the
 * no-results notice.
 */
class RosterCellRenderer implements ListCellRenderer {
	/**
	 * One fallback per renderer, reused for every row of an unknown type.
	 */
	private final DefaultListCellRenderer fallback = new DefaultListCellRenderer();

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		if (value instanceof ContactSearchResult) {
			return RosterCellRenderers.renderResult((ContactSearchResult) value, list, isSelected);
		}
		if (value instanceof SearchTextResult) {
			return RosterCellRenderers.renderSearching((SearchTextResult) value, list);
		}
		if (value instanceof MessageSearchResult) {
			return RosterCellRenderers.renderNoResults((MessageSearchResult) value, list);
		}
		// Values of none of the three result types, null included since instanceof fails on it,
		// are drawn as plain list cells.
		return fallback.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
