package GuiUtilities.Table;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.Collections;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A TableModel for displaying a List of DataModels.
 */
public class DataModelTableModel extends AbstractTableModel {
	protected List mRows;

	private ModelProperty[] mColumns;

	public DataModelTableModel(List rows, ModelProperty[] columns) {
		mRows = rows;
		mColumns = columns;
	}

	/**
	 * The number of columns in the table.
	 * 
	 */
	public int getColumnCount() {
		return mColumns.length;
	}

	/**
	 * The number of rows in the table.
	 */
	public int getRowCount() {
		return mRows.size();
	}

	/**
	 * The name of the column as the description of the corresponding
	 * ModelProperty.
	 */
	public String getColumnName(int column) {
		return mColumns[column].getDescription();
	}

	/**
	 * The class of the column is the column class of the corresponding
	 * ModelProperty.
	 */
	public Class getColumnClass(int column) {
		return mColumns[column].getValueClass();
	}

	/**
	 * Returns the value represented the property of the mColumns array from the
	 * DataModel in position row of the List.
	 */
	public Object getValueAt(int row, int column) {
		DataModel data = getRow(row);
		// The row's property for this column is the cell value; a row that is not a DataModel
		// fails the cast in getRow.
		return data.getProperty(mColumns[column]);
	}

	/**
	 * Returns the DataModel from position row of the List.
	 */
	public DataModel getRow(int row) {
		return (DataModel) mRows.get(row);
	}

	/**
	 * Returns all the DataModels in this model's List in an unmodifiable List.
	 */
	public List getAllRows() {
		// The view is backed by mRows, so later changes to the rows show through it.
		return Collections.unmodifiableList(mRows);
	}

	/**
	 * Returns the first index of the DataModel in this model's List. Returns -1
	 * if the DataModel cannot be found.
	 */
	public int indexOf(DataModel patient) {
		return mRows.indexOf(patient);
	}

	/**
	 * Clears the table's selection, then selects the view rows of those entries
	 * of allRows that are contained in selectedRows.
	 */
	public static void selectData(JTable table, List selectedRows, List allRows, TableSorter tableSorter) {
		// Maps model index to view index, built by walking every view row once; allRows must be as
		// long as the table's row count.
		int[] selectedIndices = new int[allRows.size()];
		for (int i = 0; i < selectedIndices.length; ++i) {
			int viewIndex = i;
			// With three rows sorted so view 0 is model 2, this stores selectedIndices[2] = 0.
			selectedIndices[tableSorter.modelIndex(viewIndex)] = viewIndex;
		}

		// Rows of selectedRows that are absent from allRows are skipped, so they leave no
		// selection.
		table.clearSelection();
		for (int i = 0; i < selectedRows.size(); ++i) {
			Object dataModelToSelect = selectedRows.get(i);
			// Matching uses equals, and only the first equal entry of allRows is selected.
			int rowIndex = allRows.indexOf(dataModelToSelect);
			if (rowIndex != -1) {
				int viewIndex = selectedIndices[rowIndex];
				table.addRowSelectionInterval(viewIndex, viewIndex);
			}
		}
	}
}
