/*
 * Maps a DataSet to a StudySeriesKey built from its study's UID and its own series instance UID,
 * so DataSets can be grouped as study/series keys.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.DataSet;

import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import org.apache.commons.collections.Transformer;

final class ItemSearchKeyTransformer implements Transformer {
	@Override
	public Object transform(Object object) {
		DataSet dataSet = (DataSet) object;
		String uid = dataSet.getSeriesInstanceUid();
		return new StudySeriesKey(dataSet.getStudy().getStudyUid(), uid);
	}
}
