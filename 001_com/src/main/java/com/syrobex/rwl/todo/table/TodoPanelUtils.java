package com.syrobex.rwl.todo.table;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.desktoputilities.filtering.CombinedTableFilterDefinition;
import com.syrobex.lib.desktoputilities.filtering.FilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterManagerListenerAdapter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.toread.CounterTabHeaderWithIndicator;
import com.syrobex.rwl.util.WorklistMatchUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.Predicate;

public final class TodoPanelUtils {

    public interface UsableItemCounter {
        int calculateNumberOfReadableOrders(List<WorklistOrder> positiveOrders,
                LocalOrderStateTracker orderStateTracker, String currentUserId);
    }

    /**
     * Variant for a header with an indicator: besides the count, the indicator is set when
     * WorklistMatchUtils.findPriorityKey reports tabHeaderPriority among the same orders.
     */
    static WorklistSearchListener createTabHeaderSearchListener(final LocalOrderStateTracker stateTracker,
            final String currentUserId, final WorklistPropertyKey tabHeaderPriority,
            final CounterTabHeaderWithIndicator tabHeader, final UsableItemCounter orderCounter) {
        return new WorklistSearchListener() {

            @Override
            public void searchStarted() {
                // ignored
            }

            @Override
            public void handleSearchResults(WorklistItemSearchResult result) {
                WorklistQueryResult queryResult = (WorklistQueryResult) result.getMatchResult().getResult();
                List<WorklistOrder> orders = queryResult.getOrders();
                int numOrders = orderCounter.calculateNumberOfReadableOrders(
                        orders, stateTracker, currentUserId);
                boolean makeRed = WorklistMatchUtils.findPriorityKey(orders, tabHeaderPriority);
                setTabHeaderOrderCount(tabHeader, String.valueOf(numOrders), makeRed);
            }

            @Override
            public void handleSearchFailure(Exception e) {
                // A failed search shows " ? " instead of a stale count and clears the indicator.
                setTabHeaderOrderCount(tabHeader, " ? ", false);
            }
        };
    }

    /**
     * Variant for a plain counter header, with no priority indicator.
     */
    static WorklistSearchListener createTabHeaderSearchListener(final LocalOrderStateTracker stateTracker,
            final String currentUserId, final CounterTabHeader tabHeader, final UsableItemCounter orderCounter) {
        return new WorklistSearchListener() {

            @Override
            public void searchStarted() {
                // ignored
            }

            @Override
            public void handleSearchResults(WorklistItemSearchResult result) {
                WorklistQueryResult queryResult = (WorklistQueryResult) result.getMatchResult().getResult();
                int numOrders = orderCounter.calculateNumberOfReadableOrders(
                        queryResult.getOrders(), stateTracker, currentUserId);
                setTabHeaderOrderCount(tabHeader, String.valueOf(numOrders));
            }

            @Override
            public void handleSearchFailure(Exception e) {
                // A failed search replaces the count with " ? ".
                setTabHeaderOrderCount(tabHeader, " ? ");
            }
        };
    }

    /**
     * Keeps the table's column filter header and the filter manager in step: header edits apply a
     * filter through the controller, and selecting a saved filter rewrites the header.
     */
    static void setupFilterListeners(final TodoTable table, final FilterController filterController,
            final FilterManager filterManager, final GenericFilterMatchExpressionBuilder builder) {
        table.addFilterHeaderListener(new FilterHeaderListener() {

            @Override
            public void filterValueChanged(FilterHeaderEvent e) {
                DebugManager.getDefault().printTrace("Header column filter changed: " + e.getColumn() + "=" + e.getFilterValues());
                Set columnFilterValues = table.getColumnFilterValues();
                // The manager is asked for a saved filter matching the current column values; if
                // none matches, an unnamed definition wraps the values so they are still applied.
                TableFilterDefinition filter = filterManager.getFilter(columnFilterValues);
                if (filter == null) {
                    filter = new TableFilterDefinition("", columnFilterValues);
                }
                // The controller takes a combined definition, so the single filter is wrapped
                // before it is applied.
                filterController.applyFilter(CombinedTableFilterDefinition.create(filter));
            }
        });

        filterManager.addFilterManagerListener(new FilterManagerListenerAdapter() {

            public void filtersSelected(Set selectedFilterDefinitions) {
                // The header is cleared first, so selecting zero filters or several leaves it
                // empty.
                table.setColumnFilterValues(Collections.emptySet());
                // Only a single selection can be shown column by column; for example two selected
                // filters leave every column filter blank.
                if (selectedFilterDefinitions.size() == 1) {
                    TableFilterDefinition filter = (TableFilterDefinition) selectedFilterDefinitions.iterator().next();
                    Set filters = builder.getColumnFilterDefinitions(filter);
                    table.setColumnFilterValues(filters);
                }
            }
        });
    }

    static void setTabHeaderOrderCount(CounterTabHeaderWithIndicator tabHeader, String text, boolean urgentOrder) {
        // Header models are Swing state, so the caller is checked to be on the event dispatch
        // thread first.
        EventQueueUtilities.ensureEventDispatcherThread();
        tabHeader.getModel().updateCounterAndIndicator(text, urgentOrder);
    }

    static void setTabHeaderOrderCount(CounterTabHeader tabHeader, String text) {
        EventQueueUtilities.ensureEventDispatcherThread();
        tabHeader.getModel().setCounterValue(text);
    }

    /**
     * The predicate is true for orders that WorklistOrderUtils.isOpenableForDictation accepts for
     * this tracker and user, so filtering with it keeps only those.
     */
    private static Predicate createUndictatablePredicate(final LocalOrderStateTracker stateTracker,
            final String currentUserId) {
        return new Predicate() {
            public boolean evaluate(Object object) {
                WorklistOrder order = (WorklistOrder) object;
                return WorklistOrderUtils.isOpenableForDictation(order, stateTracker, currentUserId);
            }
        };
    }

    /**
     * Counts the orders that the given user can open for dictation.
     *
     * @return 0 if no orders are given
     */
    public static int calculateNumberOfReadableOrders(List<WorklistOrder> orders,
            LocalOrderStateTracker stateTracker, String currentUserId) {

        // A null list counts as zero. Otherwise the size of the filtered list is returned; for
        // example 5 orders with 3 openable for dictation give 3.
        if (orders == null) {
            return 0;
        }
        return CollectionUtilities.filter(orders, createUndictatablePredicate(stateTracker, currentUserId)).size();
    }

    /**
     * A private constructor keeps the class a holder of static helpers.
     */
    private TodoPanelUtils() {
        // non instantiable
    }

}
