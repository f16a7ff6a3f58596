/*
 * Decorates another table cell renderer. Unselected rows whose series the enclosing SearchFrame
 * does not match get a themed foreground that defaults to gray, and matching rows get the table's
 * own foreground.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtil;

import MelvaVo.DataModelDataSet;

import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.datamodels.DataModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class SupportedSeriesCellRenderer implements TableCellRenderer
{
	private final TableCellRenderer delegate;
	
	public SupportedSeriesCellRenderer(TableCellRenderer delegate)
	{
		this.delegate = delegate;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
			boolean hasFocus, int row, int column)
	{
		Component comp = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		DataModel rowModel = DicomSearchUtils.getRowModel(table, row);
		DataModelDataSet rowDataSet = new DataModelDataSet(rowModel);
		SearchFrame searchFrame = GuiUtil.getAncestorOfClass(table, SearchFrame.class);
		
		// Selected rows keep the delegate's colors, although the row lookups above still run
		// first.
		if (isSelected) return comp; 
		
		if(!searchFrame.matchesSeries(rowDataSet))
		{
			comp.setForeground(ThemeUtils.getThemeColor("SupportedSeries.Foreground", Color.GRAY));
		}
		else
		{
			// Swing renderers commonly reuse one component for many cells, so the foreground is
			// reset here; otherwise a gray set for an earlier row could remain.
			comp.setForeground(table.getForeground());
		}
		return comp;
	}
}
