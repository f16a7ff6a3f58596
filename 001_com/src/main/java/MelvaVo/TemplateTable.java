/*
 * Single-selection JTable over a TemplateTableModel with a renderer and preferred width per
 * column. The selection helpers turn a row index, an identifier or the default template into a
 * row, and do nothing for any index that falls outside the model.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * JTable presenting template attributes.
 */
class TemplateTable extends JTable {
	private final TemplateTableModel model;

	public TemplateTable(TemplateTableModel model) {
		this.model = model;
		// The field is set before setModel, and configureColumns runs after it because it needs
		// the columns that setModel creates.
		this.setModel(this.model);
		configureColumns();
		this.setColumnSelectionAllowed(false);
		this.setRowSelectionAllowed(true);
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	protected void configureColumns() {
		// Preferred widths are 100 for fallback, 150 for name and 200 for category.
		TableColumn defaultColumn = getColumnModel().getColumn(TemplateTableModel.COLUMN_FALLBACK);
		defaultColumn.setCellRenderer(new TemplateDefaultRenderer());
		defaultColumn.setPreferredWidth(100);
		TableColumn nameColumn = getColumnModel().getColumn(TemplateTableModel.COLUMN_NAME);
		nameColumn.setCellRenderer(new TemplateNameRenderer());
		nameColumn.setPreferredWidth(150);
		TableColumn categoryColumn = getColumnModel().getColumn(TemplateTableModel.COLUMN_CATEGORY);
		categoryColumn.setCellRenderer(new TemplateCategoryRenderer());
		categoryColumn.setPreferredWidth(200);
	}

	public void clearRows() {
		model.clear();
	}

	public TemplateRow getRow(int row) {
		// The model returns the whole TemplateRow for any valid column, so the column given here
		// only has to be in range.
		return (TemplateRow) this.getValueAt(row, TemplateTableModel.COLUMN_FALLBACK);
	}

	public void selectRow(int row) {
		if (model.getRowCount() == 0) {
			return;
		}
		// A negative index, such as the -1 that indexOf returns for an unknown identifier, selects
		// nothing.
		if (row >= 0 && (row < model.getRowCount())) {
			// In single-selection mode, adding an interval replaces the current selection rather
			// than extending it.
			this.addRowSelectionInterval(row, row);
		}
	}

	public void selectFirstRow() {
		selectRow(0);
	}

	public void selectTemplate(RoamingTemplateIdentifier identifier) {
		int index = model.indexOf(identifier);
		selectRow(index);
	}

	public void selectDefaultTemplate() {
		// When no row is the default, the identifier is null; indexOf then returns -1 and nothing
		// is selected.
		selectTemplate(model.getDefaultIdentifier());
	}
}
