/*
 * Turns a DataModel into a StudySeriesKey from its study and series instance UID properties, so
 * groupByDataSource can list study/series pairs per source. The constructor takes the study UID
 * first.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import org.apache.commons.collections.Transformer;

final class StudySeriesKeyTransformer implements Transformer {
	@Override
	public Object transform(Object object) {
		String seriesUid = (String) ((DataModel) object).getProperty(DicomAttribute.SeriesInstanceUID);
		String studyUid = (String) ((DataModel) object).getProperty(DicomAttribute.StudyInstanceUID);
		return new StudySeriesKey(studyUid, seriesUid);
	}
}
