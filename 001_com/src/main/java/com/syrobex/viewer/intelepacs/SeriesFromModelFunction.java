/*
 * Guava function that maps a series data model to the series location of the record stored under
 * SERIES_PROPERTY; the cast requires that property to hold a SeriesRecord.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SeriesRecord;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.AbstractSeries;

final class SeriesFromModelFunction implements Function {

    public AbstractSeries getSeries(DataModel model) {
        SeriesRecord seriesModel = (SeriesRecord) model.getProperty(IntelePacsDataSourceProvider.SERIES_PROPERTY);
        return seriesModel.getSeriesLocation();
    }

    @Override
    public Object apply(Object obj) {
        return getSeries((DataModel) obj);
    }

}
