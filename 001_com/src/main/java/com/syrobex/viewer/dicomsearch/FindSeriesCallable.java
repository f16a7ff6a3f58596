/*
 * Starts the series search for the exporter's study models by handing the items and the listener
 * to LoaderUtilities.startAllCallables and returning its TaskController. In DataModelExporter the
 * listener is SeriesFindingListener, which receives the results.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;

class FindSeriesCallable implements AsynchronousCallable {

    FindSeriesCallable(DataModelExporter exporter, List locatableItems) {
        this.exporter = exporter;
        this.locatableItems = locatableItems;
    }
    
    @Override
    public TaskController call(CallListener listener) {
        return LoaderUtilities.startAllCallables(locatableItems, listener);
    }

    final List locatableItems;
    final DataModelExporter exporter;
    
}
