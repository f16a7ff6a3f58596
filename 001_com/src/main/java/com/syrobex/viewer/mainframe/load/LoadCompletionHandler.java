/*
 * Receives the outcome of a series lookup and puts the found series on screen. onLoaded handles
 * online series at once: it adds them to the current frame, or for FILL_LAYOUT requests only loads
 * the available ones. It then passes nearline series to the session's archive retriever together
 * with a SeriesReadyHandler. Retrieved series come back later through PartialLoadListener or
 * PartialSeriesAddListener. The package-private fields seriesByUid, frame and loadInCurrent are
 * read by those helper classes and by SeriesFilterPredicate.
 */
package com.syrobex.viewer.mainframe.load;

import DataStructures.CollectionUtilities;

import MelvaVo.PriorityManager;
import MelvaVo.RetrievalListener;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

final class LoadCompletionHandler implements LoadListener {
    private final ImmutableList seriesList;
    private final LoadContext request;
    /**
     * Maps a series instance UID to its DataModel. SeriesFilterPredicate and every mapToDataModels
     * call look series up here.
     */
    final ImmutableMap seriesByUid;
    final ViewingFrame frame;
    /**
     * True for every request type except FILL_LAYOUT. It chooses the branch both in onLoaded and
     * in SeriesReadyHandler.onRetrieved.
     */
    final boolean loadInCurrent;

    public LoadCompletionHandler(ViewingFrame targetFrame, LoadContext request, List foundSeries, Map seriesByUid) {
        this.request = request;
        // Both collections are copied into immutable ones, so later changes by the caller do not
        // reach this handler. A null element or value makes the copy throw NullPointerException.
        this.seriesList = ImmutableList.copyOf(foundSeries);
        this.frame =  targetFrame;
        this.seriesByUid = ImmutableMap.copyOf(seriesByUid);
        loadInCurrent = this.request.getRequestType() != LoadRequestType.FILL_LAYOUT;
    }

    @Override
    public void onLoaded(List online, List nearline) {
        if (loadInCurrent) {
            loadIntoCurrent(online);
        } else {
            loadIntoLayout(online);
        }
        // Nearline series go to the archive retriever only after the online ones are handled, and
        // this happens even when the nearline list is empty.
        notifyListeners(nearline);
    }

    final void loadIntoCurrent(List online) {
        // Only series accepted by the frame's full-handler predicate are added to the frame and
        // loaded.
        Predicate seriesAvailabilityFilter = frame.getFullHandler().getAllPredicate();
        List filtered = filterSeries(seriesAvailabilityFilter, online);

        addToCurrentFrame(filtered);
        PriorityManager.getInstance().refresh();

        // Cancellables are requested for all online series, including those the filter dropped.
        registerCancellables(online);
        frame.getSession().getDatasetLoader().loadAll(filtered);
    }

    private void loadIntoLayout(List online) {
        Predicate seriesAvailabilityFilter = frame.getFullHandler().getAllPredicate();
        ImmutableList filtered = filterSeries(seriesAvailabilityFilter, online);

        PriorityManager.getInstance().refresh();

        // Unlike loadIntoCurrent, nothing is added to the frame here. Only filtered series that
        // filterAvailable keeps for the session's dataset store are loaded.
        List filteredAvailability = LoaderUtilities.filterAvailable(frame.getSession().getDatasetStore(), filtered);
        frame.getSession().getDatasetLoader().loadAll(filteredAvailability);
    }

    @Override
    public void onFailed(List exceptions) {
        LoaderUtilities.reportLocationErrors(frame.getSession(), exceptions);
    }

    private void addToCurrentFrame(List selectedSeries) {
        List modelsToLoad = LoaderUtilities.mapToDataModels(selectedSeries, seriesByUid);
        addToFrame(frame, modelsToLoad, request);
    }

    private void registerCancellables(List onlineList) {
        List dataModels = LoaderUtilities.mapToDataModels(onlineList, seriesByUid);
        // Each cancellable the frame returns is attached to the request, so cancelling the request
        // stops these loads too.
        List cancellables = frame.requestLoad(request.getRequestType(), dataModels, seriesList);
        for (Object cancellable : cancellables) {
            request.addCancellable((Cancellable)cancellable);
        }
    }

    private void notifyListeners(List nearlineList) {
        List dataModels = LoaderUtilities.mapToDataModels(nearlineList, seriesByUid);
        frame.getSession().getArchiveRetriever().retrieve(dataModels, frame.getViewerLayout(), frame, createSeriesHandler());
    }

    private RetrievalListener createSeriesHandler() {
        return new SeriesReadyHandler(this);
    }

    final CompositeCallListener createSuccessListener() {
        return new PartialSeriesAddListener(this);
    }

    /**
     * Both arguments are ignored, because the listener needs only this handler.
     */
    CompositeCallListener createLoadListener(ViewerSession session, List dataSourceList) {
        return new PartialLoadListener(this);
    }

    private ImmutableList filterSeries(Predicate seriesAvailabilityFilter, List series) {
        Predicate predicate = new SeriesFilterPredicate(this, seriesAvailabilityFilter);
        return ImmutableList.copyOf(CollectionUtilities.filter(series, predicate));
    }

    private static void addToFrame(ViewingFrame targetFrame, List itemsToLoad, LoadContext request) {
        List modelsToLoad = LoaderUtilities.loadItemsIntoFrame(itemsToLoad, targetFrame);
        // Only ADD_TO_CURRENT requests pass the models to the frame context. Other types stop
        // after loadItemsIntoFrame.
        if (request.getRequestType() == LoadRequestType.ADD_TO_CURRENT) {
            targetFrame.getFrameContext().loadSeriesList(modelsToLoad, request);
        }
    }
}
