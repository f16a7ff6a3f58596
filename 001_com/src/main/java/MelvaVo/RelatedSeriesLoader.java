/*
 * Runs a series search away from the event thread and loads the results into a viewing frame.
 * searchAndLoad gives a SearchCallable to CallableUtilities, and a SearchCompletionCallback
 * receives the outcome through the event-thread invoker. That callback builds composite models
 * with toCompositeModels and calls loadTeachingCase. loadTeachingCase picks a target frame from
 * the first loaded model and starts the load with a SeriesLoadListener. The LoadCallback from
 * createLoadCallback is a SeriesSearchLoader, which sends later load requests back into
 * searchAndLoad as new searches.
 */
package MelvaVo;

import Viewer.Event.LoadEvent;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameManager;
import Viewer.Session.ViewerSession;
import Viewer.Session.WindowHolder;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;
import com.syrobex.viewer.patientsearch.client.search.SearchResultProcessor;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loading operation of the search into the right mainframe
 */
public class RelatedSeriesLoader {
	public static void searchAndLoad(final ViewerSession session, final WindowHolder frame,
			final Window window, final SearchResultProcessor runSearch, final LoadRequestType type,
			final LoadEvent event) {
		// The search runs through CallableUtilities, and its success or failure reaches the
		// callback through the event-thread invoker. The frame work that follows therefore runs on
		// that thread.
		CallableUtilities.execute(new SearchCallable(runSearch), new SearchCompletionCallback(session, type, frame,
				window, event), Invoker.EVENT_THREAD_INVOKER);

	}

	public static LoadCallback createLoadCallback(final ViewerSession session, final WindowHolder frame,
			final Window window, final SearchResultProcessor runSearch, final LoadRequestType type,
			final LoadEvent event) {
		// The returned loader turns each later load request into a new search and load through
		// searchAndLoad. It takes the load type per call.
		return new SeriesSearchLoader(session, frame, window, event);
	}

	static void loadTeachingCase(final WindowHolder frame, final LoadContext requestInfo, final ImmutableList loadedModels,
			final ImmutableList relatedModels, final LoadEvent event, final LoadCallback callback) {
		// When nothing was loaded, no frame is chosen and no load starts.
		if (loadedModels.isEmpty()) {
			return;
		}
		// Only the first loaded model decides the workflow item id, and through it the target
		// frame.
		final UniversalWorkflowItemId id = SeriesLoadUtils.toWorkflowItemId((DataModel) loadedModels
				.get(0));
		ViewingFrame targetFrame;
		// A ViewerFrameManager is searched with SeriesLoadUtils, and any other holder is resolved
		// by LoaderUtilities.
		if (frame instanceof ViewerFrameManager) {
			targetFrame = SeriesLoadUtils.findFrameFor((ViewerFrameManager) frame, requestInfo, id);
		} else {
			targetFrame = LoaderUtilities.resolveTargetFrame(frame, requestInfo, id);
		}
		// When no frame matches, the load is dropped without any message.
		if (targetFrame == null) {
			return;
		}
		Log.trace(" --> Loading a TeachingCase.");
		startTeachingCaseLoad(targetFrame, requestInfo, loadedModels, event, relatedModels, callback);
	}

	private static void startTeachingCaseLoad(final ViewingFrame mainframe, final LoadContext requestInfo,
			final List list, final LoadEvent event, final ImmutableList allSeries, final LoadCallback callback) {
		// The key map is snapshotted here. SeriesLoadListener uses it to map located series back
		// to models, and SeriesLocationPredicate looks models up in it by series instance UID.
		final ImmutableMap map = ImmutableMap.copyOf(LoaderUtilities.createKeyMap(list));
		LoaderUtilities.loadRequest(requestInfo, list, new SeriesLoadListener(mainframe,
				requestInfo, map, event, allSeries, callback));
	}

	static ImmutableList toCompositeModels(final ViewerSession session, final List seriesRecords) {
		final DataSource dataSource = session.getDataSource();
		final List list1 = new ArrayList();
		// Each record yields one composite that pairs its series model with a model of its study.
		// Both models are backed by the session's data source, and the output keeps the input
		// order.
		for (final SeriesRecord seriesRecord : (List<SeriesRecord>)seriesRecords) {
			final PatientSeriesDataModel patientSeriesDataModel = new PatientSeriesDataModel(
					seriesRecord, dataSource);
			final PatientStudyDataModel dataModel = new PatientStudyDataModel(
					seriesRecord.getStudy(), dataSource);
			list1.add(new CompositeDataModel(patientSeriesDataModel, dataModel));
		}
		// An empty input gives an empty immutable list.
		return ImmutableList.copyOf(list1);
	}
}
