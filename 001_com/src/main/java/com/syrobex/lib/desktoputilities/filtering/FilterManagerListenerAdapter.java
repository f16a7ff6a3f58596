package com.syrobex.lib.desktoputilities.filtering;

import java.util.Set;

/**
 * Adapter class for receiving filter manager events.  Classes wishing to implement this interface should subclass
 * this class to receive default no-op implementations of interface methods - it is preferred to the creation of a new
 * interface implementation for each method.
 */
public class FilterManagerListenerAdapter implements FilterManagerListener {
	@Override
	public void filtersSelected(final Set tableFilterDefinitions) { }

	@Override
	public void filterAdded(final TableFilterDefinition tableFilterDefinition) { }

	@Override
	public void filterRemoved(final TableFilterDefinition tableFilterDefinition) { }

	@Override
	public void filterRenamed(final TableFilterDefinition oldTableFilterDefinition,
							  final TableFilterDefinition newTableFilterDefinition) { }
}
