package com.syrobex.rwl.todo.table;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.engine.WorklistSearchListener;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.rwl.util.ImageCountListener;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.HashSet;
import java.util.Set;

import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.SortController;
import org.jdesktop.swingx.decorator.SortOrder;

public class TodoImageCountRefresher {

    /**
     * Installs a listener on the TodoPanel that knows when the cache needs refreshing
     *
     * @param provider Count provider that caches the counts for a certain table's column
     * @param column Column that has image counts
     * @param searcher Panel worklist searcher
     * @param table Todo table
     * @return the newly added listener
     */
    public static Object installListener(
            final CachedLocalImageCountProvider provider,
            final GenericTableColumn column,
            PeriodicWorklistItemSearcher searcher,
            final TodoTable table) {

        // The search listener is returned so the caller can keep it and later remove it from the
        // searcher; the image count listener is set on the provider and not returned.
        WorklistSearchListener wsListener = createCacheRefreshListener(provider);
        searcher.addWorklistSearchListener(wsListener);

        // This replaces any image count listener already set on the provider, so one provider
        // drives one column of one table.
        provider.setImageCountListener(createImageCountListener(column, table));

        return wsListener;
    }

    /**
     * Listener that re-applies the sort of a sorted image count column and repaints the table
     * when the cache is finished refreshing
     *
     * @param column Column associated with the cache
     * @param table Table to re-sort and repaint
     */
    private static ImageCountListener createImageCountListener(
            final GenericTableColumn column,
            final TodoTable table) {
        return new ImageCountListener() {
            public void imageCountRefreshed() {
                // Sort keys and repaint touch Swing state, so this must run on the event dispatch
                // thread.
                EventQueueUtilities.ensureEventDispatcherThread();
                FilterPipeline filters = table.getFilters();
                // A table with no filter pipeline has no sort to re-apply, but it is still
                // repainted so the new counts show.
                if (filters != null) {
                    SortController sortController = filters.getSortController();
                    // The sort order is looked up by the column's current index, so a moved or
                    // hidden column is resolved at refresh time, not at install time.
                    int sortColumnId = table.getColumnIndex(column);
                    SortOrder sortOrder = sortController.getSortOrder(sortColumnId);
                    if (!sortOrder.equals(SortOrder.UNSORTED)) {
                        // Setting the same sort keys again forces a re-sort, since the values
                        // under an image count sort may have changed while the keys have not.
                        sortController.setSortKeys(sortController.getSortKeys());
                    }
                }

                table.repaint();
            }
        };
    }

    /**
     * Listener that knows when the search results have come back and can refresh the cache
     */
    private static WorklistSearchListener createCacheRefreshListener(final CachedLocalImageCountProvider provider) {
        return new WorklistSearchListener() {
            public void searchStarted() {
                // ignored
            }

            public void handleSearchResults(WorklistItemSearchResult result) {
                EventQueueUtilities.ensureEventDispatcherThread();
                // The match result is assumed to hold a WorklistQueryResult; any other type fails
                // here with ClassCastException.
                WorklistQueryResult queryResult = (WorklistQueryResult)result.getMatchResult().getResult();

                // Copying into a set drops duplicate orders before the cache refresh; this depends
                // on WorklistOrder equality.
                Set<WorklistOrder> positiveOrders = new HashSet<>(queryResult.getOrders());
                provider.refresh(positiveOrders);
            }

            // A failed search leaves the cache with its last counts.
            public void handleSearchFailure(Exception e) {
                // ignored
            }
        };
    }

}
