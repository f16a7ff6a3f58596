/*
 * Runs an item-count search for a list of filters and reports results to a listener. NULL_INSTANCE
 * ignores both calls, so it can stand in wherever no counting is wanted.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.desktoputilities.engine.WorklistItemCountListener;

import java.util.List;

public interface ItemCountSearcher {

    ItemCountSearcher NULL_INSTANCE = new ItemCountSearcher() {

        public void performSearch(List filters) {}

        public void setWorklistItemCountListener(WorklistItemCountListener listener) {}

    };

    void performSearch(List filters);

    void setWorklistItemCountListener(WorklistItemCountListener listener);

}
