/*
 * Immutable pair of a ModelProperty and the preferred width that MasterDetailPanel gives the table
 * column showing that property.
 */
package GuiUtilities.Table;

import com.syrobex.datamodels.ModelProperty;

public final class ColumnDescription {
	private final ModelProperty mColumnKey;

	private final int mColumnWidth;

	public ColumnDescription(ModelProperty columnKey, int columnWidth) {
		mColumnKey = columnKey;
		mColumnWidth = columnWidth;
	}

	public ModelProperty getColumnKey() {
		return mColumnKey;
	}

	public int getColumnWidth() {
		return mColumnWidth;
	}
}
