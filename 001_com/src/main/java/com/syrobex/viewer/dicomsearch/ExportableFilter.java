/*
 * Adapts a predicate over data sets to data models by wrapping each DataModel in a new
 * DataModelDataSet before evaluating it; exportSeries uses it with the modality predicate.
 */
package com.syrobex.viewer.dicomsearch;

import MelvaVo.DataModelDataSet;

import com.syrobex.datamodels.DataModel;

import org.apache.commons.collections.Predicate;

final class ExportableFilter implements Predicate {

    ExportableFilter(Predicate delegate) {
        predicate = delegate;
    }

    @Override
    public boolean evaluate(Object object) {
        DataModel locatable = (DataModel) object;
        DataModelDataSet dataSet = new DataModelDataSet(locatable);
        return predicate.evaluate(dataSet);
    }

    final Predicate predicate;

}
