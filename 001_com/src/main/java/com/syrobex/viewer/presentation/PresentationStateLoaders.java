/*
 * Starts loading presentation-state series and later stores the results in the manager.
 * loadPresentations keeps only visible presentation-state series that the manager does not already
 * hold, indexes them by series UID and starts a series location search. When locations arrive,
 * PresentationLoadCallback calls applyLoadedPresentations with that index, which builds incomplete
 * study presentations and stores them per study.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;
import com.syrobex.viewer.dicomsearch.SeriesLocationSearch;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

class PresentationStateLoaders {

	public static Cancellable loadPresentations(PresentationStateManager manager, List allSeries, boolean closeFrameOnError) {
		List<DataModel> filteredSeries = CollectionUtilities.filter(allSeries, visiblePresentationFilter());
		List<DataModel> unloadedSeries = findUnloadedSeries(manager, filteredSeries);
		Map<String, DataModel> seriesMap = groupBySeriesUid(unloadedSeries);
		LocatedSeriesSearchFactory callback = createLoadCallback(manager, seriesMap, closeFrameOnError);

		SeriesLocationSearch search = new SeriesLocationSearch(unloadedSeries, callback);
		search.start();
		// The search itself is returned as the Cancellable, so the caller can cancel the pending
		// load.
		return search;
	}

	private static Map<String, DataModel> groupBySeriesUid(List<DataModel> unloadedSeries) {
		Map<String, DataModel> modelsBySeriesUid = Maps.newHashMap();
		for (DataModel model : unloadedSeries) {
			// A repeated series UID keeps only the last model put for it.
			modelsBySeriesUid.put((String) model.getProperty(DicomAttribute.SeriesInstanceUID), model);
		}
		return modelsBySeriesUid;
	}

	private static List<DataModel> findUnloadedSeries(PresentationStateManager manager, List<DataModel> knownPresentations) {
		// Study UIDs are made distinct, so the manager is asked about each study once.
		HashSet<String> studyUids = new HashSet<String>(CollectionUtilities.collect(knownPresentations,
				DicomAttribute.StudyInstanceUID.asTransformer()));
		SeriesPresentationTransformer presentationsBySeries = new SeriesPresentationTransformer(manager);

		// Maps each study UID to the series UIDs of presentations the manager already holds for
		// it; for example, study S with stored presentations for series A and B gives S -> [A, B].
		Map<String, List<String>> allPresentationSeriesUids = CollectionUtilities.groupRelated(new ArrayList<String>(studyUids),
				CollectionUtilities.IDENTITY_TRANSFORMER, presentationsBySeries);

		// Keeps series whose UID is not listed for their study, so in the example above a series C
		// in study S is loaded and A is skipped.
		return CollectionUtilities.filter(knownPresentations, new UnloadedSeriesPredicate(allPresentationSeriesUids));
	}

	private static LocatedSeriesSearchFactory createLoadCallback(PresentationStateManager manager, Map seriesMap, boolean closeFrameOnError) {
		return new PresentationLoadCallback(manager, seriesMap, closeFrameOnError);
	}

	static void applyLoadedPresentations(PresentationStateManager manager, Map modelsByUid,
			Map locatedSeriesMap, boolean closeFrameOnError) {
		List<StudyPresentation> presentations = toPresentations(modelsByUid, locatedSeriesMap);
		Map<String, List<StudyPresentation>> presentationsByStudyUid = groupByKey(presentations);

		// Each study's presentations are stored in one call.
		for (String studyUid : presentationsByStudyUid.keySet()) {
			manager.storePresentations(studyUid, presentationsByStudyUid.get(studyUid), closeFrameOnError);
		}
	}

	private static List<StudyPresentation> toPresentations(Map modelsByUid, Map locatedSeriesMap) {
		SeriesEntryToPresentationTransformer summaryToPresentation = new SeriesEntryToPresentationTransformer(modelsByUid);
		return CollectionUtilities.collect(locatedSeriesMap.entrySet(), summaryToPresentation);
	}

	private static Map<String, List<StudyPresentation>> groupByKey(List<StudyPresentation> presentations) {
		return CollectionUtilities.groupRelated(presentations, new PresentationKeyTransformer());
	}

	private static Predicate visiblePresentationFilter() {
		return new VisiblePresentationStatePredicate();
	}
}
