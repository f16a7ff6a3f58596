/*
 * Accepts a series data model unless its series UID appears in the list given for its study, so
 * series already held are filtered out.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

final class UnloadedSeriesPredicate implements Predicate {

	final Map unloadedSeriesByStudy;

	UnloadedSeriesPredicate(Map unloadedSeriesByStudy) {
		this.unloadedSeriesByStudy = unloadedSeriesByStudy;
	}

	@Override
	public boolean evaluate(Object object) {
		DataModel dm = (DataModel) object;

		String studyUid = (String) dm.getProperty(DicomAttribute.StudyInstanceUID);
		String seriesUid = (String) dm.getProperty(DicomAttribute.SeriesInstanceUID);
		List<String> unloadedSeries = (List<String>) unloadedSeriesByStudy.get(studyUid);

		// A study with no entry in the map has nothing held yet, so all its series are accepted.
		if (unloadedSeries == null) {
			return true;
		}
		return !unloadedSeries.contains(seriesUid);
	}
}
