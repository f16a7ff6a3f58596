/*
 * Finds where a series can be fetched: one method builds a cancellable search keyed by the series'
 * study and series UIDs, and the other runs it and accepts only an online location.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.util.List;

public class SeriesLocationHelper {

	public static CancellableCallable createSearchCallable(
			Series2 series) {
		StudySeriesKey seriesKey = new StudySeriesKey(series
				.getStudy().getStudyUid(), series
				.getSeriesInstanceUid());

		return series.getRemoteDataSource().getSearchSource()
				.createCancellableTask(ImmutableList.of(seriesKey));
	}

	/**
	 * Only the first element of the first result row is examined; an empty result, or a location
	 * that is not ONLINE, raises an Exception naming the series UID.
	 */
	public static PacsSeriesLocation resolveOnlineLocation(
			Series2 series,
			CancellableCallable callable) throws Exception {
		List locations = (List) callable.call();

		if (locations.isEmpty())
			throw new Exception("No series location for series: "
					+ series.getSeriesInstanceUid());

		PacsSeriesLocation location = (PacsSeriesLocation) ((Object[]) locations
				.get(0))[0];
		if (location.getAvailability() != AbstractSeries.ONLINE)
			throw new Exception("No online location for series: "
					+ series.getSeriesInstanceUid());

		return location;
	}
}
