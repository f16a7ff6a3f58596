/*
 * Converts between a column's list of filter values and the header text.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.util.List;

public interface FilterValueConverter {

    public abstract String convertToString(List filterValues);

    public abstract List convertFromString(String filterText);

}
