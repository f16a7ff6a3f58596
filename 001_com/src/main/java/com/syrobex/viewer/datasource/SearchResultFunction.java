package com.syrobex.viewer.datasource;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.patientsearch.client.search.SeriesKey2;

/**
 * Builds a SeriesKey2 from a row's study and series UIDs; either may be null.
 */
final class SearchResultFunction implements Function
{
	public SeriesKey2 toSearchResult (DataModel row)
	{
		String studyInstanceUid = (String) row.getProperty (DicomAttribute.StudyInstanceUID);
		String seriesInstanceUid = (String) row.getProperty (DicomAttribute.SeriesInstanceUID);

		return new SeriesKey2 (studyInstanceUid, seriesInstanceUid);
	}

	@Override
	public Object apply (Object from)
	{
		return toSearchResult ((DataModel) from);
	}
}
