/*
 * Guava Function exposed as SearchResultMatcher.SEARCH_TO_RESULT. apply casts its argument to
 * DataModel and delegates to toSearchResult, which reads the study and series UID properties as
 * strings.
 */
package com.syrobex.viewer.datasource;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

/**
 * Builds a StudySeriesKey from a row's study and series UIDs; either may be null.
 */
final class SearchResultFunction implements Function
{
	public StudySeriesKey toSearchResult (DataModel row)
	{
		String studyInstanceUid = (String) row.getProperty (DicomAttribute.StudyInstanceUID);
		String seriesInstanceUid = (String) row.getProperty (DicomAttribute.SeriesInstanceUID);

		return new StudySeriesKey (studyInstanceUid, seriesInstanceUid);
	}

	@Override
	public Object apply (Object from)
	{
		return toSearchResult ((DataModel) from);
	}
}
