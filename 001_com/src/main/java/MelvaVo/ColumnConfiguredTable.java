/*
 * Template table that gives the monitor column an OK-icon renderer and a preferred width of 250
 * pixels.
 */
package MelvaVo;

import javax.swing.table.TableColumn;

public class ColumnConfiguredTable extends TemplateTable {

	public ColumnConfiguredTable(TemplateTableModel tableModel) {
		super(tableModel);
	}

	@Override
	protected void configureColumns() {
		// The base setup runs first, so the column model already holds the column looked up by
		// index.
		super.configureColumns();
		TableColumn column = getColumnModel().getColumn(
				MonitorCountModel.MONITOR_COLUMN);
		column.setCellRenderer(new OkIconRenderer());
		column.setPreferredWidth(250);
	}
}
