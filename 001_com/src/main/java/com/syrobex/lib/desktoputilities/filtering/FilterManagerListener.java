/*
 * Notified when table filter definitions are added, removed or renamed, or the selection changes.
 */
package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

public interface FilterManagerListener {
	void filterAdded(TableFilterDefinition tableFilterDefinition);

	void filterRemoved(TableFilterDefinition tableFilterDefinition);

	void filtersSelected(Set tableFilterDefinitions);

	void filterRenamed(TableFilterDefinition oldTableFilterDefinition, TableFilterDefinition newTableFilterDefinition);
}
