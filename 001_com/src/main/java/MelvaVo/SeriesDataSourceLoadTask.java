/*
 * Deferred task whose call wraps the stored series UID and data model in a new
 * DataModelDataSource; cancel does nothing.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

class SeriesDataSourceLoadTask implements CancellableCallable {


    final String seriesUid;
    final DataModel dataModel;
    final SeriesDataSourceFactory factory;

    SeriesDataSourceLoadTask(SeriesDataSourceFactory factory, String seriesUid, DataModel dataModel) {
        this.factory = factory;
        this.seriesUid = seriesUid;
        this.dataModel = dataModel;
    }

    public Object call() {
        return SearchFactories.createDataModelSource(seriesUid, dataModel);
    }

    public void cancel() {
    }

}
