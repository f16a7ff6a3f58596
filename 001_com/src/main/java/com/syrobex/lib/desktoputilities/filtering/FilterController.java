/*
 * Applies a combined table filter definition as the current selection.
 */
package com.syrobex.lib.desktoputilities.filtering;

public interface FilterController {
	void applyFilter(CombinedTableFilterDefinition combinedTableFilterDefinition);
}
