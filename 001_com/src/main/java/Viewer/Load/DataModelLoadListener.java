/*
 * Wraps a call listener so that a load tracker without a series location gets one before success
 * is passed on. The location is built from the series model found for the key. An exception during
 * that lookup is reported to the wrapped listener as a failure instead of a success.
 */
package Viewer.Load;

import MelvaVo.DataModelDataSource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

final class DataModelLoadListener extends CallListenerWrapper {
    final String key;
    final DataSource dataSource;

    DataModelLoadListener(CallListener listener, String key, DataSource dataSource) {
        super(listener);
        this.key=key;
        this.dataSource=dataSource;
    }

    public void handleResult(DicomLoadTracker tracker) {
        try {
            // The lookup runs only when no location is set yet, so an existing location is kept.
            if (!tracker.hasSeriesLocation()) {
                DataModel dataModel=SeriesSearcher.findSeriesModel(key);
                DataModelDataSource dataSource=new DataModelDataSource(key, dataModel);
                // The local variable shadows the field, so this.dataSource is needed to attach the
                // listener's own data source.
                dataSource.setDataSource(this.dataSource);
                tracker.setSeriesLocation(dataSource);
            }
            super.handleSuccess(tracker);
        }
        catch (Exception e) {
            super.handleException(e);
        }
    }

    @Override
    public void handleSuccess(Object object) {
        handleResult((DicomLoadTracker)object);
    }
}
