/*
 * Creates a task for each series model, bound to one storage AE, with new connection parameters
 * for every call.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.SeriesCallableFactory;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

class StorageSearchTaskFactory implements SeriesCallableFactory {

    private AeInfo storage;

    public StorageSearchTaskFactory(AeInfo storage) {
        this.storage = storage;
    }

    @Override
    public CancellableCallable createCallable(DataModel seriesModel) {
        // Host, port and AE title come from the storage entry. The workstation's own AE title is
        // read from preferences on every call, so a change to it applies to tasks created
        // afterwards.
        return new SeriesSearchSourceTask(new DicomConnectionParameters(storage.getHostname(), storage.getPort(), storage.getAeTitle(), WorkstationPreferences.getInstance().getAeTitle()), seriesModel);
    }
}
