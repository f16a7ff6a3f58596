/*
 * Task that, when called, returns the HiddenSeriesLocationProperty value of the one series model
 * it was created for; cancel does nothing.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;

class SeriesLocationTask implements CancellableCallable {
    final SeriesLocationTaskFactory factory;
    final DataModel model;

    SeriesLocationTask(SeriesLocationTaskFactory factory, DataModel model) {
        this.factory = factory;
        this.model = model;
    }

    @Override
    public Object call() throws Exception {
        return model.getProperty(PatientSeriesDataModel.HiddenSeriesLocationProperty);
    }

    @Override
    public void cancel() {

        // Do nothing...
    }

}
