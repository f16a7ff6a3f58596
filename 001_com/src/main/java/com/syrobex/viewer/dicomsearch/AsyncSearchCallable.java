/*
 * Adapts the search task factory to the asynchronous-call interface. Each call asks the factory
 * for a task over the stored data model and hands it the caller's listener, so results are
 * reported there. It then returns the task's controller to the caller.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;

class AsyncSearchCallable implements AsynchronousCallable {
    final SearchTaskFactory searchService;
    final DataModel model;
    final SearchResultsPane owner;

    AsyncSearchCallable(SearchResultsPane pane, SearchTaskFactory searchService, DataModel studyToViewDataModel) {
        this.owner = pane;
        this.searchService = searchService;
        this.model = studyToViewDataModel;
    }

    @Override
    public TaskController call(CallListener listener) {
        return searchService.createDataModelTask(model, listener);
    }
}
