/*
 * Interface that builds runnable search work. It makes a task for a Match with a batch size and
 * scope, one for a DataModel, and a composite over a list of tasks with a composite listener. It
 * also wraps a task list as a CancellableCallable.
 */
package com.syrobex.viewer.patientsearch.client.search;

import DataModels.SearchFramework.Match;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.List;

public interface SearchTaskFactory {
    int NONE = -1;

    TaskController createMatchTask(Match match, int batchSize, boolean maxBatchSize,
            SearchScope searchScope, CallListener listener);

    TaskController createDataModelTask(DataModel dataModel, CallListener listener);

    public TaskController createCompositeTask(List tasks, CompositeCallListener listener);

    CancellableCallable createCancellableTask(List tasks);
}
