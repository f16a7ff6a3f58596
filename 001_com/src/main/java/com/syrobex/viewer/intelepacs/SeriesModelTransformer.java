/*
 * Commons transformer that turns a SeriesRecord into a composite of a new series model, using the
 * study's data source, and the study model itself.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SeriesRecord;

import com.syrobex.datamodels.CompositeDataModel;

import org.apache.commons.collections.Transformer;

class SeriesModelTransformer implements Transformer {
    final PatientStudyDataModel study;

    SeriesModelTransformer(PatientStudyDataModel study) {
        this.study = study;
    }

    @Override
    public Object transform(Object obj) {
        return new CompositeDataModel(new PatientSeriesDataModel((SeriesRecord) obj, study.mDataSource), study);
    }
}
