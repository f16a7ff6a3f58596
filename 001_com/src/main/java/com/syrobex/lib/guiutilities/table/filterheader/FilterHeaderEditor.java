/*
 * Cell editor for one column's header filter; it names its column, is prepared with the opening
 * press, holds the selected filter values and reports changes to one listener.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.table.TableCellEditor;

public interface FilterHeaderEditor extends TableCellEditor {

	GenericTableColumn getColumnId();

	void prepareHeaderEditor(MouseEvent mouseEvent);

	void setFilterValues(List filterValues);

	List getFilterValues();

	void resetFilterValues();

	void setFilterListener(FilterHeaderListener filterListener);
}
