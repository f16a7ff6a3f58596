/*
 * Builds a button that clears column filters, in two variants. Both share one Action that starts
 * disabled, disables itself when clicked, and then runs the variant's reset listener. The first
 * variant clears the controller's selected filters, and the second empties the table's column
 * filter values. Listeners on the controller and the table header turn the Action on or off to
 * match the filter state that the latest event reports.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.CollapsibleJButton;
import com.syrobex.lib.guiutilities.RollOverUtilities;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filtering.FilterableTable;
import com.syrobex.lib.logging.DebugManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public final class ResetFiltersButtonBuilder {

    private ResetFiltersButtonBuilder() {
        //utility class
    }

    public static JButton buildResetFiltersButton(final FilterableTable table, final DesktopFilterController controller,
            final int iconSize) {

        final ActionListener resetListener = createResetFilterActionListener(controller);
        final Action action = createResetFiltersAction(resetListener, iconSize);
        final JButton button = createButton(action);

        // Two sources drive the enabled state here: preset selection on the controller and column
        // values on the table header. Whichever fires last decides, so an empty preset selection
        // disables the button even while header values remain, until the header fires again.
        controller.addFilterManagerListener(createTodoFilterManagerListener(action));
        table.addFilterHeaderListener(createTodoFilterHeaderListener(action, table));

        return button;
    }

    public static JButton buildResetPatientOrderFiltersButton(final FilterableTable table, final int iconSize) {

        final ActionListener resetListener = createResetActionListener(table);
        final Action action = createResetFiltersAction(resetListener, iconSize);
        final JButton button = createButton(action);

        table.addFilterHeaderListener(createPatientOrderFilterHeaderListener(action, table));

        return button;
    }

    private static ActionListener createResetActionListener(final FilterableTable table) {

        return new ActionListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void actionPerformed(final ActionEvent e) {

                // Clears all columns at once by passing an empty set; the raw
                // Collections.EMPTY_SET is why the unchecked warning is suppressed.
                table.setColumnFilterValues(Collections.EMPTY_SET);

            }
        };

    }

    private static FilterHeaderListener createPatientOrderFilterHeaderListener(final Action action,
            final FilterableTable table) {

        return new FilterHeaderListener() {

            @Override
            public void filterValueChanged(final FilterHeaderEvent event) {

                // Reads the table's whole set of column filter values rather than the event, so
                // the action is enabled only while at least one column filter value is set.
                action.setEnabled(!table.getColumnFilterValues().isEmpty());
            }
        };
    }

    private static ActionListener createResetFilterActionListener(final DesktopFilterController controller) {

        return new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {

                // Only the controller is told to clear; the table's own column values are not
                // touched here.
                controller.clearSelectedFilters();
            }
        };

    }

    private static FilterManagerListener createTodoFilterManagerListener(final Action action) {

        return new FilterManagerListenerAdapter() {

            @Override
            public void filtersSelected(final Set filters) {

                // An empty selection disables the button, and any selected preset enables it.
                action.setEnabled(!filters.isEmpty());
            }
        };

    }

    private static FilterHeaderListener createTodoFilterHeaderListener(final Action action,
            final FilterableTable table) {

        return new FilterHeaderListener() {

            @Override
            public void filterValueChanged(final FilterHeaderEvent event) {

                action.setEnabled(!table.getColumnFilterValues().isEmpty());
            }
        };
    }

    private static Action createResetFiltersAction(final ActionListener listener, final int iconSize) {

        return new AbstractAction() {

            {
                putValue(Action.NAME, "Reset");
                putValue(Action.SMALL_ICON, DesktopUtilitiesGuiCache.loadImage("reset.png", iconSize, iconSize));
                putValue(Action.ACTION_COMMAND_KEY, "resetColumnFilters");
                putValue(Action.SHORT_DESCRIPTION, "Reset column filters");

                // Stays disabled until a listener reports a non-empty filter state.
                setEnabled(false);
            }

            @Override
            public void actionPerformed(final ActionEvent e) {

                DebugManager.getDefault().printTrace("Resetting all filters.");
                // Disabling before delegating lets events fired while the listener runs re-enable
                // the action if filters remain; disabling afterwards would override them.
                setEnabled(false);

                listener.actionPerformed(e);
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
