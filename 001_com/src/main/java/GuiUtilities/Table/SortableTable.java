/*
 * JTable that keeps its model wrapped in a TableSorter, both in the constructor and in setModel,
 * and gives the sorter its header each time. getSelectedUnderlyingModelRows turns selected view
 * rows into model rows through the sorter. When no renderer is registered for a class,
 * getDefaultRenderer falls back to the Object renderer, and List cells use that renderer as well.
 */
package GuiUtilities.Table;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class SortableTable extends JTable {
	public SortableTable(TableModel model) {
		super(new TableSorter(model));
		((TableSorter) super.getModel()).setTableHeader(getTableHeader());
		setDefaultRenderer(List.class, getDefaultRenderer(Object.class));
	    
		getTableHeader().setReorderingAllowed(true);
		
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);		
	}

	public void setModel(TableModel aModel) {
		TableSorter newModel;
		if (!(aModel instanceof TableSorter))
			newModel = new TableSorter(aModel);
		else
			newModel = (TableSorter) aModel;

		super.setModel(newModel);
		// The header is handed over after each model change so the new sorter has it.
		newModel.setTableHeader(getTableHeader());
	}

	/*
	 * The table's selected rows are view rows; this converts them to the
	 * corresponding rows of the underlying model.
	 */
	public int[] getSelectedUnderlyingModelRows() {
		TableSorter model = (TableSorter) super.getModel();
		int[] ret = super.getSelectedRows();
		for (int i = 0; i < ret.length; ++i) {
			ret[i] = model.modelIndex(ret[i]);
		}
		return ret;
	}

	public TableCellRenderer getDefaultRenderer(Class c) {
		TableCellRenderer ret = super.getDefaultRenderer(c);
		if (ret == null)
			ret = super.getDefaultRenderer(Object.class);
		return ret;
	}
}
