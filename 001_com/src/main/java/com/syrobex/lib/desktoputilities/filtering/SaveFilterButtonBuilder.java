/*
 * Builds a button that saves the table's current column filter values as a preset filter. When
 * clicked, the Action looks for a stored filter with the same values in the filter manager. If one
 * exists, it is added to today's filter model and selected there; if not, a new named definition
 * is created, added to the manager and selected. A listener on the manager enables the button only
 * when exactly one filter is selected and today's model does not already hold it.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.CollapsibleJButton;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class SaveFilterButtonBuilder {

    private SaveFilterButtonBuilder() {
        // utility class
    }

    public static JButton buildSaveFilterButton(final FilterableTable worklistTable, final FilterManager filterManager,
            final TodaysFilterModel todaysFilterModel, final FilterNameGenerator filterNameGenerator, final int iconSize) {

        // The table, manager, today's model and name generator are captured by the action and read
        // on each click.
        final Action action = createSaveAction(filterManager, todaysFilterModel, filterNameGenerator, worklistTable,
                iconSize);
        final JButton button = createButton(action);

        filterManager.addFilterManagerListener(createFilterManagerListener(action, todaysFilterModel));

        return button;
    }

    private static Action createSaveAction(final FilterManager filterManager, final TodaysFilterModel todaysFilterModel,
            final FilterNameGenerator filterNameGenerator, final FilterableTable worklistTable, final int iconSize) {

        final AbstractAction action = new AbstractAction() {
            {
                putValue(Action.NAME, "Save");
                putValue(Action.SMALL_ICON, DesktopUtilitiesGuiCache.loadImage("save.png", iconSize, iconSize));
                putValue(Action.ACTION_COMMAND_KEY, "saveFilter");
                putValue(Action.SHORT_DESCRIPTION, "Save current column filters values as preset filter");

                setEnabled(false);

            }

            @Override
            public void actionPerformed(final ActionEvent e) {

                // The lookup uses the full set of current column values, so a stored filter
                // matches only when its values match this set.
                final Set columnFilterValues = worklistTable.getColumnFilterValues();
                if (filterManager.getFilter(columnFilterValues) != null) {
                    final TableFilterDefinition storedFilter = filterManager.getFilter(columnFilterValues);
                    todaysFilterModel.addFilter(storedFilter);
                    todaysFilterModel.selectFilter(storedFilter);
                } else {
                    // A name is generated only for values that no stored filter holds yet.
                    final String nextFilterName = filterNameGenerator.generateFilterName(columnFilterValues);
                    final TableFilterDefinition createdFilter = new TableFilterDefinition(
                            nextFilterName, columnFilterValues);
                    filterManager.addFilter(createdFilter);
                    // Selecting the new filter through the manager notifies manager listeners,
                    // including the one that sets this action's enabled state.
                    filterManager.selectFilters(Collections.singleton(createdFilter));

                    DebugManager.getDefault().printTrace("New filter created: " + createdFilter.toStringDetailed());
                }
                // Runs after both branches, so the button stays off until the next selection event
                // turns it back on.
                setEnabled(false);
            }
        };

        return action;
    }

    private static FilterManagerListener createFilterManagerListener(final Action action,
            final TodaysFilterModel todaysFilterModel) {

        return new FilterManagerListenerAdapter() {

            @Override
            public void filtersSelected(final Set selectedFilters) {

                // For example, selecting two filters disables saving, and selecting one filter
                // that today's model already contains also disables it.
                if (selectedFilters.size() == 1) {
                    action.setEnabled(!todaysFilterModel.filterExists(((TableFilterDefinition) selectedFilters.iterator()
                            .next())));
                } else {
                    action.setEnabled(false);
                }
            }
        };
    }

    private static JButton createButton(final Action action) {

        final JButton button = new CollapsibleJButton(action);
        RollOverUtilities.enableRollOverEffect(button);
        button.setFocusPainted(false);

        return button;
    }

}
