/*
 * Starts the composite location lookup over the exporter's series list with the given composite
 * listener. The list is read from the exporter when compositeCall runs, not when this object is
 * built.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CompositeAsynchronousCallable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

class LoadExportSeriesCallable implements CompositeAsynchronousCallable {

    LoadExportSeriesCallable(DataModelExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public TaskController compositeCall(CompositeCallListener listener) {
        return LoaderUtilities.startComposite(exporter.series, listener);
    }

    final DataModelExporter exporter;

}
