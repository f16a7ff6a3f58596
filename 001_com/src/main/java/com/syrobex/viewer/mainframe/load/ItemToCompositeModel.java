/*
 * Turns a DataSet into one DataModel that combines a series model and a study model. Both models
 * are built over the item's SeriesRecord and the item's remote data source, and apply only casts
 * before delegating.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataSet;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.google.common.base.Function;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

final class ItemToCompositeModel implements Function {
	public DataModel createCompositeModel(DataSet item) {
		SeriesRecord seriesRecord = LoaderUtilities.createSeriesRecord(item);
		// The study record is taken from the series record, so both models describe the same
		// study.
		StudyRecord studyRecord = seriesRecord.getStudy();
		PatientSeriesDataModel seriesModel = new PatientSeriesDataModel(seriesRecord, item.getRemoteDataSource());
		PatientStudyDataModel studyModel = new PatientStudyDataModel(studyRecord, item.getRemoteDataSource());

		return new CompositeDataModel(seriesModel, studyModel);
	}

	@Override
	public Object apply(Object o) {
		return createCompositeModel((DataSet) o);
	}
}
