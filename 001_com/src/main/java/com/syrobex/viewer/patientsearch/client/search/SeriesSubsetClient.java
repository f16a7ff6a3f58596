/*
 * A deprecated processor that checks whether every requested series UID appears in the
 * related-series search results. loadResults looks up each UID in request order, collects the
 * matching SeriesRecords, and appends one "not found" message per missing UID. isDataLoaded holds
 * only when the search succeeded and every UID was found.
 */
package com.syrobex.viewer.patientsearch.client.search;

import MelvaVo.SearchFormConfig;
import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class SeriesSubsetClient extends BaseRelatedSeriesRequest
{
	private boolean allFound;

	public SeriesSubsetClient(SearchFormConfig session, List seriesUids)
	{
		super(session, seriesUids, true, DebugManager.getDefault());
	}

	@Override
	public boolean isDataLoaded()
	{
		return isSearchSuccessful() && allFound;
	}

	@Override
	protected List loadResults(List relatedStudies)
	{
		// A null study list sets allFound to false up front, and every UID is then reported as not
		// found.
		allFound = (relatedStudies != null);
		List found = new ArrayList();
		for (Iterator i = seriesUids.iterator(); i.hasNext();)
		{
			String seriesUid = (String) i.next();
			SeriesRecord record = findSeries(relatedStudies, seriesUid);
			if (record != null)
			{
				found.add(record);
			}
			else
			{
				allFound = false;
				appendError("Series " + seriesUid + " not found.");
			}
		}
		return found;
	}

	/**
	 * Returns the record from the first study whose series map contains the UID, so later studies
	 * holding the same UID are ignored.
	 */
	private SeriesRecord findSeries(List relatedStudies, String seriesUid)
	{
		if (relatedStudies == null)
		{
			return null;
		}
		for (Iterator i = relatedStudies.iterator(); i.hasNext();)
		{
			StudyRecord study = (StudyRecord) i.next();
			if (study.getSeriesMap().containsKey(seriesUid))
			{
				return (SeriesRecord) study.getSeriesMap().get(seriesUid);
			}
		}
		return null;
	}
}
