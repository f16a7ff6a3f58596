/*
 * Maps a DataSet to a StudySeriesKey built from its study UID and series instance UID;
 * SeriesLoadUtils uses it when grouping data sets.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataSet;

import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import org.apache.commons.collections.Transformer;

final class SearchKeyTransformer implements Transformer {
    @Override
    public Object transform(Object item) {
        DataSet dataSet = (DataSet)item;
        String uid = dataSet.getSeriesInstanceUid();
        return new StudySeriesKey(dataSet.getStudy().getStudyUid(), uid);
    }
}
