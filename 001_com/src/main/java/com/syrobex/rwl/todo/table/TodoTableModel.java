package com.syrobex.rwl.todo.table;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

/**
 * Table model over a {@link TodoModel}: one row per order.
 */
public class TodoTableModel extends GenericTableModel {

	public TodoTableModel(TodoModel model, TodoTableStructure structure) {
		super(model, structure);
	}

	@Override
	public WorklistOrder getRow(int row) {
		return (WorklistOrder) getRows().get(row);
	}

	@Override
	protected List getRows() {
		return ((TodoModel) getModel()).getOrders();
	}

	@Override
	public int getRowCount() {
		return getRows().size();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Null for a row index outside the model.
	 */
	public WorklistOrder getWorklistOrder(int row) {
		return row < 0 || row >= getRowCount() ? null : getRow(row);
	}

	public void replaceOrders(List orders) {
		((TodoModel) getModel()).replaceOrders(orders);
		// Fired after the swap so that views and sorters re-read every row.
		fireTableDataChanged();
	}
}
