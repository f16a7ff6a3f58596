package com.syrobex.rwl.todo.table;

import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

public interface TodoPanelSearchResultFilter {

    /**
     * Does nothing: returns the orders in the search result unfiltered.
     */
    TodoPanelSearchResultFilter NULL_SEARCH_RESULT_FILTER = new TodoPanelSearchResultFilter() {
        public List filterOrders(WorklistItemSearchResult searchResult, LocalOrderStateTracker orderStateTracker) {
            // The cast expects the match result to hold a WorklistQueryResult; this filter ignores
            // the state tracker.
            WorklistQueryResult result = (WorklistQueryResult) searchResult.getMatchResult().getResult();
            return result.getOrders();
        }
    };

	List filterOrders(WorklistItemSearchResult searchResult, LocalOrderStateTracker orderStateTracker);

}
