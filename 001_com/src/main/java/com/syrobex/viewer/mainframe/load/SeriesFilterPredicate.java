/*
 * Adapts a predicate written for data sets so it can test AbstractSeries items. It looks up the
 * series instance UID in the owner's seriesByUid map, wraps the DataModel it finds in a
 * DataModelDataSet, and lets the wrapped predicate decide.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataModelDataSet;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.AbstractSeries;

import org.apache.commons.collections.Predicate;

class SeriesFilterPredicate implements Predicate {
    final Predicate delegate;
    final LoadCompletionHandler owner;

    SeriesFilterPredicate(LoadCompletionHandler loadFinishHandler, Predicate delegate) {
        this.owner = loadFinishHandler;
        this.delegate = delegate;
    }

    @Override
    public boolean evaluate(Object item) {
        AbstractSeries abstractSeries = (AbstractSeries)item;
        DataModel model = (DataModel)owner.seriesByUid.get(abstractSeries.getSeriesInstanceUid());
        DataModelDataSet dataSet = new DataModelDataSet(model);
        return delegate.evaluate(dataSet);
    }
}
