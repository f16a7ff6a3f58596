/*
 * Renders Date cells as formatted text, in full or abbreviated form as chosen at construction. A
 * null date is passed on as null, so the parent NullDashCellRenderer handles empty cells.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

import java.awt.Component;
import java.util.Date;

import javax.swing.JTable;

class DateCellRenderer extends NullDashCellRenderer {

	private final boolean abbreviated;

	public DateCellRenderer(final boolean abbreviated) {
		this.abbreviated = abbreviated;
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
			final boolean hasFocus, final int row, final int column) {

		// Cell values must be Date or null; any other type fails this cast.
		final Date date = (Date) value;

		return super.getTableCellRendererComponent(table, (date != null) ? DicomTagFormatterUtilities.formatDate(date,
				abbreviated) : null, isSelected, hasFocus, row, column);
	}
}
