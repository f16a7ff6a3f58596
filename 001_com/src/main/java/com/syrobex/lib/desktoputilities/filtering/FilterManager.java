/*
 * Holds table filter definitions and the selected set, supporting add, remove, rename, lookup by
 * column definitions, and listeners for these changes.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

public interface FilterManager {
	Set getAllFilters();

	Set getSelectedFilters();

	void selectFilters(Set tableFilterDefinitions);

	void addFilter(TableFilterDefinition tableFilterDefinition);

	void removeFilter(TableFilterDefinition tableFilterDefinition);

	boolean filterExists(TableFilterDefinition tableFilterDefinition);

	TableFilterDefinition getFilter(Set columnFilterDefinitions);

	void addFilterManagerListener(FilterManagerListener filterManagerListener);

	TableFilterDefinition renameFilter(TableFilterDefinition tableFilterDefinition, String tableFilterName);
}
