/*
 * Guava Function that maps a DataModel to the SeriesRecord stored under
 * IntelePacsDataSourceProvider.SERIES_PROPERTY. SeriesLoadingHelper uses it to turn model lists
 * into series records. apply casts its input, so anything other than a DataModel throws
 * ClassCastException.
 */
package com.syrobex.viewer.datasource;

import MelvaVo.SeriesRecord;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;

final class ModelToSeriesRecordFunction implements Function {

  public SeriesRecord toSeriesRecord(DataModel model) {
    return (SeriesRecord) model.getProperty(IntelePacsDataSourceProvider.SERIES_PROPERTY);
  }

  @Override
  public Object apply(Object input) {
    return toSeriesRecord((DataModel) input);
  }
}
