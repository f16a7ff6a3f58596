/*
 * Draws the lock column of the bookmark table as a centred lock icon for true and a blank for
 * false; every other cell is drawn as a left-aligned plain value.
 */
package com.syrobex.viewer.launcher;

import MelvaVo.ViewerIconLoader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the lock column.
 */
class LockCellRenderer extends DefaultTableCellRenderer
{
	/**
	 * Loaded once and scaled to 16 by 16, then shared by all rows.
	 */
	private static final ImageIcon lockIcon = ViewerIconLoader.loadScaledIcon("lock24.png", 16, 16);

	@Override
	public Component getTableCellRendererComponent(JTable table, Object obj, boolean isSelected, boolean hasFocus, int row,
												   int column)
	{
		// One renderer instance paints every cell, so colours, border, alignment and icon are
		// reset on each call rather than carried over from the previous cell.
		if(isSelected)
		{
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		}
		else
		{
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setBorder (noFocusBorder);
		if(column == 0 && obj instanceof Boolean)
		{
			setLockedValue((Boolean)obj, lockIcon);
		}
		else
		{
			setPlainValue(obj);
		}
		return this;
	}

	private void setPlainValue(Object obj)
	{
		setHorizontalAlignment(JLabel.LEFT);
		setIcon(null);
		setValue(obj);
	}

	private void setLockedValue(Boolean locked, ImageIcon lockIcon)
	{
		setHorizontalAlignment(JLabel.CENTER);
		setValue(null);
		if(locked)
		{
			setIcon(lockIcon);
		}
		else
		{
			setIcon(null);
		}
	}
}
