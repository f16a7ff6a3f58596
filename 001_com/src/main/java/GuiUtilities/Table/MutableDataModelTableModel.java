package GuiUtilities.Table;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.List;

public class MutableDataModelTableModel extends DataModelTableModel {
	public MutableDataModelTableModel(List rows, ModelProperty[] columns) {
		// Copies the rows, so this model's edits never change the caller's list.
		super(new ArrayList(rows), columns);
	}

	/**
	 * Inserts the DataModel at position row of the List mRows, unless it is
	 * already contained.
	 */
	public void insertRow(int row, DataModel model) {
		// Duplicates are refused, so no event is fired and the row count stays the same.
		if (mRows.contains(model)) return;
		mRows.add(row, model);
		fireTableRowsInserted(row, row);
	}

	/**
	 * Deletes the DataModel from the position row of the List and notifies that
	 * the data has changed.
	 */
	public void deleteRow(int row) {
		mRows.remove(row);
		fireTableRowsDeleted(row, row);
	}

	public void appendRow(DataModel model) {
		insertRow(mRows.size(), model);
	}
	
	public void swapRows(int firstIndex, int secondIndex) {
		Object first = mRows.get(firstIndex);
		Object second = mRows.get(secondIndex);
		mRows.set(firstIndex, second);
		mRows.set(secondIndex, first);
		// The event range must run low to high, whichever index is given first.
		if (firstIndex < secondIndex) {
			fireTableRowsUpdated(firstIndex, secondIndex);
		}
		else {
			fireTableRowsUpdated(secondIndex, firstIndex);
		}
	}

	public void clear() {
		final int rowCount = mRows.size();
		// An empty model fires nothing, avoiding a deleted range of 0 to -1.
		if (rowCount == 0) return;
		mRows.clear();
		fireTableRowsDeleted(0, rowCount - 1);
	}

	public void addRows(int row, List rows) {
		mRows.addAll(row, rows);
		// An empty rows list still fires an insert of row to row - 1.
		fireTableRowsInserted(row, row + rows.size() - 1);
	}

	/**
	 * Sets a DataModel in the position row of the List mRows.
	 */
	public void setRow(int row, DataModel model) {
		mRows.set(row, model);
		fireTableRowsUpdated(row, row);
	}
}
