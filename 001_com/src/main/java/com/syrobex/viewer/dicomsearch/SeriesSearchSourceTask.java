/*
 * Callable whose call builds a SeriesSearchSource from the stored connection and model. Cancel is
 * empty because the call does nothing else that could be interrupted.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

class SeriesSearchSourceTask implements CancellableCallable {

    private DicomConnectionParameters parameters;
    private DataModel model;

    public SeriesSearchSourceTask(DicomConnectionParameters tempParameters, DataModel dataModel) {
        parameters = tempParameters;
        model = dataModel;
    }

    @Override
    public Object call() throws Exception {
        return new SeriesSearchSource(parameters, model);
    }

    @Override
    public void cancel() {
    }
}
