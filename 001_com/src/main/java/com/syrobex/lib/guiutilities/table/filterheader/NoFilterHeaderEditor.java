/*
 * Header editor for columns that cannot be filtered. It never starts editing and supplies no
 * component. It reports an empty filter list and ignores every filter setter and listener, while
 * still returning the column it was built for.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;

public class NoFilterHeaderEditor extends AbstractCellEditor implements FilterHeaderEditor {

	private final GenericTableColumn mColumn;
	
	public NoFilterHeaderEditor(GenericTableColumn columnId) {
		mColumn = columnId;
	}
	
	@Override
	public Object getCellEditorValue()
	{
		return null;
	}

	@Override
	public GenericTableColumn getColumnId()
	{
		return mColumn;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
		Object value,
		boolean isSelected,
		int row,
		int column)
	{
		return null;
	}

	@Override
	public boolean isCellEditable(EventObject event)
	{
		// Returning false means editing never starts, so the null editor component is not put into
		// use.
		return false;
	}

	@Override
	public List getFilterValues()
	{
		return Collections.emptyList();
	}

	@Override
	public void prepareHeaderEditor(MouseEvent event)
	{
		// nothing to do
	}

	@Override
	public void resetFilterValues()
	{
		// nothing to do
	}

	@Override
	public void setFilterValues(List filterValues)
	{
		// nothing to do
	}

	@Override
	public void setFilterListener(FilterHeaderListener filterHeaderListener)
	{
		// do nothing
	}

}
