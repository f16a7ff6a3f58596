package com.syrobex.rwl.todo.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;

class SelectedItemProvider implements TodoTableNextOrderCommand.OrderProvider {
	private final TodoTable mTable;
	private final TodoTableModel mModel;

	public SelectedItemProvider(TodoTable table, TodoTableModel model) {
		mTable = table;
		mModel = model;
	}

	public WorklistOrder getFirstOrder() {
		// Must run on the event dispatch thread, because it reads Swing selection and row state.
		EventQueueUtilities.ensureEventDispatcherThread();
		int index = findSelection();

		if (index == -1) {
			return null;
		} else if (index >= mTable.getRowCount()) {
			return null;
		} else {
			// Converts the view row to a model row so that sorting or filtering does not return
			// the wrong order.
			WorklistOrder order = mModel.getWorklistOrder(mTable.convertRowIndexToModel(index));
			if (order == null) {
				return null;
			}
			return order;
		}
	}

	public WorklistOrder nextOrder() {
		incrementSelection();
		return getFirstOrder();
	}

	public int getCurrentSelectionIndex() {
		return findSelection();
	}

	public int getNumberOfOrders() {
		return mTable.getRowCount();
	}

	private void incrementSelection() {
		int selection = findSelection();
		selection++;

		// For example, with 4 rows and row 3 selected, the selection is cleared; with nothing
		// selected (-1), row 0 becomes selected.
		if (selection >= mTable.getRowCount()) {
			mTable.clearSelection();
		} else {
			mTable.setRowSelectionInterval(selection, selection);
		}
	}

	private int findSelection() {
		return mTable.getSelectedRow();
	}

}
