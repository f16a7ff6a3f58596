package MelvaVo;

import Viewer.Gui.Mainframe.SeriesGroupingManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Caches the inspectable images of each series.
 * @see DatasetInspector
 */
public class ImageCollectionCache implements DatasetInspectorProvider {
	/**
	 * Weak keys let a series drop out of the cache once nothing else references it.
	 */
	private final WeakHashMap<Series2, List<DatasetInspector>> cache = new WeakHashMap<Series2, List<DatasetInspector>>();

	/**
	 * @return Inspectable members of Series
	 */
	@Override
	public synchronized Collection<DatasetInspector> getInspectors(final Series2 series) {
		// Excluded series are never cached and always yield an empty list.
		if (SeriesGroupingManager.isExcludedSeries((DataSet) series)) {
			return Collections.emptyList();
		}
		// Only non-empty lists are ever stored, so a cached value is always a usable result.
		if (cache.get(series) != null) {
			return (Collection<DatasetInspector>)cache.get(series);
		}
		final List<DatasetInspector> images = DatasetInspectors.createSeriesInspectors(series);
		// Empty results are not cached, so a series with no inspectors is rebuilt on every call.
		if (!images.isEmpty()) {
			cache.put(series, images);
		}
		return images;
	}

	/**
	 * Removes any images that have been retrieved from the given series.
	 *
	 * @param series the series whose images are discarded
	 */
	@Override
	public synchronized void discardInspectors(final Series2 series) {
		cache.remove(series);
	}

	/**
	 * @return Full set of inspectable images for the given study
	 */
	@Override
	public Collection<DatasetInspector> getInspectorContext(final Study2 study) {
		if (study == null) {
			return Collections.emptyList();
		}
		final List<DatasetInspector> result = new ArrayList<DatasetInspector>();
		for (final Series2 series : (List<Series2>)SeriesGroupingManager.filterSeries(study.getSeriesList(), true)) {
			result.addAll(getInspectors(series));
		}
		return result;
	}

	/**
	 * Prefetching is a no-op here; inspectors are built on first request.
	 */
	@Override
	public void prefetch(final List images) {
	}
}
