/*
 * Adds a critical result status column to the dictated tab and hooks its order searcher, tying
 * both to one CriticalResultProvider owned by this extender. The column's extractor reads statuses
 * from that provider, and the search listener registered on the searcher gets the same provider
 * along with the session and the table. Both extension methods must therefore be called on the
 * same instance for the column and the listener to share results.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;

/**
 * Shows in the dictated tab the status of the critical result of each order, fetched after each
 * search of the tab.
 */
public class CriticalResultHistoryPanelExtender implements TodoPanelExtender {

    private final SessionInfoProvider mSessionInfoProvider;
    private final CriticalResultProvider mCriticalResultProvider = new CriticalResultProvider();

    public CriticalResultHistoryPanelExtender(SessionInfoProvider sessionInfoProvider) {
        mSessionInfoProvider = sessionInfoProvider;
    }

    @Override
    public void extendTableStructure(TodoTableStructure tableStructure) {
        // Same id, title, extractor type and default (visible, not sorted) as the status column of
        // CriticalResultsTableStructure, including its "None" fallback text, but reading this
        // extender's provider.
        tableStructure.createColumn(CriticalResultsTableColumn.CRITICAL_RESULT_STATUS, "Critical Result", String.class,
                new IdentityExtractorFactory(new CriticalResultStatusExtractor(mCriticalResultProvider,
                        CriticalResultsTableStructure.NO_CRITICAL_RESULT)),
                null, null, null, new ColumnDefault(DefaultColumnVisibility.VISIBLE, TernarySortOrder.NOT_SORTED, null),
                null);
    }

    @Override
    public void extendOrderSearcher(PeriodicWorklistItemSearcher orderSearcher, TodoTableInterface todoTable) {
        orderSearcher.addWorklistSearchListener(
                new CriticalResultsHistorySearchListener(mSessionInfoProvider, mCriticalResultProvider, todoTable));
    }
}
