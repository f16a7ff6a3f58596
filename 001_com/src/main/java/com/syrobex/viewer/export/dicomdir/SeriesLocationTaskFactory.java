/*
 * Creates one SeriesLocationTask per series model, for the searcher built by
 * DicomDirSeriesSearcherFactory.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

final class SeriesLocationTaskFactory
    implements com.syrobex.viewer.datasource.SeriesCallableFactory {
    @Override
    public CancellableCallable createCallable(DataModel series) {
        return new SeriesLocationTask(this, series);
    }

}
