/*
 * Template table model that appends a "Default for Number of Monitors" column header to the base
 * columns.
 */
package MelvaVo;

import com.syrobex.datamodels.userprofile.Category;

import java.util.List;

public class MonitorCountModel extends TemplateTableModel {

	/**
	 * ColumnConfiguredTable looks up the appended column by this index, so it must match that
	 * column's position in the list.
	 */
	public static final int MONITOR_COLUMN = 3;

	public MonitorCountModel(Category category) {
		super(category);
	}

	@Override
	protected List createColumns(Category category) {
		List options = super.createColumns(category);
		options.add("Default for Number of Monitors");
		return options;
	}

}
