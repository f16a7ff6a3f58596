/*
 * Call listener wrapper for the series search of one study. On success it turns each returned
 * series model into a SeriesSearcherDataModel combined with the study model, then passes the new
 * list to the wrapped listener.
 */
package com.syrobex.viewer.datasource;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallListenerWrapper;

import java.util.List;

import org.apache.commons.collections.Transformer;

class DataModelWrappingListener extends CallListenerWrapper {

    final DataModel model;
    final GenericSeriesSearcher searcher;

    public DataModelWrappingListener(GenericSeriesSearcher searcher, DataModel model, CallListener listener) {
        super(listener);
        this.searcher = searcher;
        this.model = model;
    }

    /**
     * A new SeriesModelWrapper is created for each result list. It also adds each wrapped series
     * to the searcher's modelCache, which createCompositeTask checks later.
     */
    @Override
    public void handleSuccess(Object result) {
        Transformer transformer = new SeriesModelWrapper(this);
        mListener.handleSuccess(CollectionUtilities.collect((List)result, transformer));
    }
}
