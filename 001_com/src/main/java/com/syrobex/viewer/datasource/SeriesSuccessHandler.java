/*
 * Handler for the study/series lookup of one key. Success starts the series task for the combined
 * model, and failure is reported to the composite listener under that key.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.Collections;

class SeriesSuccessHandler extends CallAdapter {

    StudySeriesKey result;
    final SeriesSearchTask parent;

    public SeriesSuccessHandler(SeriesSearchTask parent, StudySeriesKey result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void handleSuccess(Object returnedResult) {
        DataModel series = (DataModel)returnedResult;
        // The returned value must be the combined DataModel built by StudySeriesCallable.
        parent.startSeriesTasks(Collections.singletonList(series));
    }

    @Override
    public void handleException(Exception e) {
        // The exception goes straight to listener and is not put into results, unlike in
        // PartialResultListener.
        parent.listener.handlePartialException(e, result);
    }

}
