package com.syrobex.lib.guiutilities.table.filterheader;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

/**
 * Returns filter value converters based on column identifier.
 */
public interface ColumnFilterValueConverter {
	/**
	 * @param columnIdentifier
	 * @return The filter value converter for the column specified by the given column identifier
	 */
	public FilterValueConverter getConverter(GenericTableColumn columnIdentifier);
}
