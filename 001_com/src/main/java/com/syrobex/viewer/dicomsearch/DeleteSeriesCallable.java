/*
 * Deletes each selected series group from the local cache in turn. Groups that are locked or that
 * fail with an IOException are logged and skipped, and the results pane is repainted after each
 * successful removal; the call returns null.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Util.Log;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import com.syrobex.viewer.dicomstorage.DicomStorageUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Deletes a batch of series from the local cache.
 */
final class DeleteSeriesCallable implements Callable
{
	final List        seriesGroups;
	final SearchResultsPane component;

	/**
	 * @param theSeriesGroups our list of series groups
	 * @param reportHere component to repaint once any file is deleted
	 */
	DeleteSeriesCallable(List theSeriesGroups, SearchResultsPane reportHere) {
		seriesGroups = theSeriesGroups;
		component = reportHere;
	}

	///CLOVER:OFF
	@Override
	public Object call() throws Exception
	{
		for (Iterator iter = seriesGroups.iterator(); iter.hasNext(); )
		{
			List seriesGroup = (List)iter.next();
			// Empty groups are skipped so that iterator().next() below cannot fail. Groups that no
			// longer resolve to LOCAL or LOCAL_AND_REMOTE are skipped too.
			if (seriesGroup.isEmpty() || !CacheDeleteMenus.isDeletable(seriesGroup))
			{
				continue;
			}
			// Both UIDs come from the first model only; the group's other models are not read.
			DataModel first = (DataModel)seriesGroup.iterator().next();
			String seriesInstanceUid = (String)first.getProperty(DicomAttribute.SeriesInstanceUID);
			String studyInstanceUid = (String)first.getProperty(DicomAttribute.StudyInstanceUID);
			
			try
			{
				if (!DicomStorageUtils.removeSeries(studyInstanceUid, seriesInstanceUid))
				{
					// A false return is treated as a lock, and the loop moves on to the next
					// group.
					Log.trace("Could not delete series because someone has a lock on it: " + seriesInstanceUid);
				}
				else
				{
					component.repaint();
				}
			}
			catch (IOException e)
			{
				Log.exception("Could not delete series because of an IOException: " + seriesInstanceUid, e);
			}
		}
		return null;
	}
}
