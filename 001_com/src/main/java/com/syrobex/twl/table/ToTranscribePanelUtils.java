/*
 * Keeps a ToTranscribeTable's column filter header and a FilterManager's saved filters in step.
 * When the header changes, the current column values are looked up in the manager. A matching
 * saved definition is reused, or a new one is wrapped around the values, and the result is applied
 * through the FilterController. When saved filters are selected in the manager, the header is
 * cleared. If exactly one filter was selected, the header is then filled with that filter's column
 * definitions from the expression builder.
 */
package com.syrobex.twl.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.filtering.CombinedTableFilterDefinition;
import com.syrobex.lib.desktoputilities.filtering.FilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterManagerListenerAdapter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.Set;

public final class ToTranscribePanelUtils {

	private ToTranscribePanelUtils() {
	}

	public static void setupFilterListeners(final ToTranscribeTable table, final FilterController filterController,
			final FilterManager filterManager, final GenericFilterMatchExpressionBuilder expressionBuilder) {

		table.addFilterHeaderListener(new FilterHeaderListener() {
			public void filterValueChanged(final FilterHeaderEvent e) {
				DebugManager.getDefault().printTrace("Header column filter changed: " + e.getColumn() + "=" + e.getFilterValues());

				// The lookup uses all of the table's current column values, not just the column
				// named in the event.
				final Set availableFilters = table.getColumnFilterValues();
				TableFilterDefinition filterDefinition = filterManager.getFilter(availableFilters);
				// If no saved filter matches these values, the filter is applied as a new unnamed
				// definition over the same values.
				if (filterDefinition == null) {
					filterDefinition = new TableFilterDefinition("", availableFilters);
				}
				filterController.applyFilter(CombinedTableFilterDefinition.create(filterDefinition));
			}
		});
		filterManager.addFilterManagerListener(new FilterManagerListenerAdapter() {
			@Override
			public void filtersSelected(final Set selectedFilters) {
				// Clearing first means that selecting none or several filters leaves the header
				// empty instead of showing stale values.
				table.setColumnFilterValues(Collections.emptySet());
				if (selectedFilters.size() == 1) {
					final TableFilterDefinition selectedFilter = (TableFilterDefinition) selectedFilters.iterator().next();
					final Set availableFilters = expressionBuilder.getColumnFilterDefinitions(selectedFilter);
					table.setColumnFilterValues(availableFilters);
				}
			}
		});
	}
	
	/**
	 * The counter text is written only after an event-dispatch-thread check, because it changes
	 * Swing tab header state.
	 */
	private static void setTabHeaderOrderCount(final CounterTabHeader header, final String value) {
		EventQueueUtilities.ensureEventDispatcherThread();
		header.getModel().setCounterValue(value);
	}
}
