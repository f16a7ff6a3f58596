/*
 * Starts retrieval of nearline series from the archive by handing the list and the composite
 * listener to SeriesLoadingHelper.loadAll and returning its TaskController. DataModelExporter
 * builds the list in onSeriesFound and has SeriesRetrievalListener receive the results.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.datasource.SeriesLoadingHelper;

import java.util.List;

class RetrieveSeriesCallable implements CompositeAsynchronousCallable {

    RetrieveSeriesCallable(DataModelExporter exporter, List locations) {
        this.exporter = exporter;
        series = locations;
    }
    
    @Override
    public TaskController compositeCall(CompositeCallListener callListener) {
        return SeriesLoadingHelper.loadAll(series, callListener);
    }

    final List series;
    final DataModelExporter exporter;
    
}
