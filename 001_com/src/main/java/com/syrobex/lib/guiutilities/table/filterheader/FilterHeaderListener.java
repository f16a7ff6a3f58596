/*
 * Callback for each filter change made in a header editor.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

public interface FilterHeaderListener {

	void filterValueChanged(FilterHeaderEvent event);

}
