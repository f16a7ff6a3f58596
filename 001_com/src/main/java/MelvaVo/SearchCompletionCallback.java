/*
 * Receives the outcome of a related-series search and turns it into a load. A thrown failure, or a
 * result reporting an error, is logged and shown as an error message. A successful result is split
 * into loaded and related series and converted to composite models. Those models go to
 * RelatedSeriesLoader.loadTeachingCase with a fresh LoadContext and a SeriesSearchLoader callback.
 */
package MelvaVo;

import Viewer.Event.LoadEvent;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Session.ViewerSession;
import Viewer.Session.WindowHolder;
import Viewer.Util.Log;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.patientsearch.client.search.SearchResultProcessor;
import com.syrobex.viewer.patientsearch.client.search.SeriesSelection;

import java.awt.Window;
import java.util.ArrayList;

final class SearchCompletionCallback extends CallAdapter
{
	final ViewerSession session;
	final LoadRequestType loadType;
	final WindowHolder frame;
	final Window window;
	final LoadEvent event;
	
	SearchCompletionCallback(final ViewerSession session, final LoadRequestType loadType, final WindowHolder frame, final Window window, final LoadEvent event) {
		this.session = session;
		this.loadType = loadType;
		this.frame = frame;
		this.window = window;
		this.event = event;
	}

	@Override
	public void handleException(final Exception exception) {
		Log.exception("Related Series Search failed", exception);
		DebugUtilities.printError("No data loaded due to error searching PACS.");
	}
	
	@Override
	public void handleSuccess(final Object object) {
		// The object is the processor returned by SearchCallable.call, so the cast holds for
		// searches started by searchAndLoad.
		onSearchComplete((SearchResultProcessor)object);
	}
	
	public void onSearchComplete(final SearchResultProcessor result) {
		// When isDataLoaded is false, the search itself reported an error. Only its message is
		// logged and shown, and nothing loads.
		if (result.isDataLoaded()) {
			final SeriesSelection loadedSelection = new SeriesSelection(result.getLoadedData());
			final SeriesSelection relatedSelection = new SeriesSelection(result.getRelatedSeries());
			final ArrayList relatedItems = new ArrayList<SeriesRecord>(relatedSelection.getSeries());
			// The related series become the full list that finishLoad later puts into the frame.
			// The loaded series pick the target frame and are loaded first.
			final ImmutableList relatedModels = RelatedSeriesLoader.toCompositeModels(this.session, relatedItems);
			final ArrayList loadedItems = new ArrayList<SeriesRecord>(loadedSelection.getSeries());
			final ImmutableList loadedModels = RelatedSeriesLoader.toCompositeModels(this.session, loadedItems);
			// Each completed search gets its own LoadContext carrying the requested load type.
			final LoadContext requestInfo = new LoadContext(loadType);
			final LoadCallback callback = RelatedSeriesLoader.createLoadCallback(this.session, this.frame, this.window, result, this.loadType, this.event);
			RelatedSeriesLoader.loadTeachingCase(this.frame, requestInfo, loadedModels, relatedModels, this.event, callback);
		} else {
			Log.error("SearchRequest failed: " + result.getErrorMessage());
			DebugUtilities.printError("No data loaded due to error searching PACS.  Details: " + result.getErrorMessage());
		}
	}
}
