/*
 * Continues a layout once the asynchronous protocol match ends. handleSuccess passes the match to
 * applyMatch, and handleException builds a fallback layout item instead. Both paths hand
 * ViewerLayoutManager.layoutStudy the series, the study and one layout item, which starts the
 * prior-timeline match that TimelineCallback completes.
 */
package Viewer.Layout;

import DataStructures.CollectionUtilities;

import MelvaVo.DatasetInspectorProvider;

import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

/**
 * Receives the result of asynchronous protocol matching and hands the layout back to
 * ViewerLayoutManager.layoutStudy.
 */
class LayoutMatchCallback 
	extends CallAdapter
{
    final List studies;
    final LayoutProtocolSource protocolRequest;
    final DatasetInspectorProvider displayModel;
    final ViewerLayoutManager owner;
    
    LayoutMatchCallback(ViewerLayoutManager owner, List series, LayoutProtocolSource layoutRequest, DatasetInspectorProvider displayModel)
    {
        this.owner = owner;
        this.studies = series;
        this.protocolRequest = layoutRequest;
        this.displayModel = displayModel;
    }

    public void applyMatch(StudyLayoutResult layoutEntry)
    {
        List allSeries = Lists.newArrayList(studies);
        // When the match picked a study other than the requested one, that study's series are
        // joined to the requested series so the layout sees both; when they are equal, the
        // requested series are used as they are.
        if (!protocolRequest.getProtocol().equals(layoutEntry.getStudy()))
        {
            List addedStudies = layoutEntry.getStudy().getSeriesList();
            allSeries = CollectionUtilities.union(allSeries, addedStudies);
        }
        
        // Only the first layout item of the match is used. Passing override as false means
        // TimelineCallback never skips the timeline it receives.
        owner.layoutStudy(allSeries, layoutEntry.getStudy(), (LayoutItem) layoutEntry.getItems().get(0), displayModel, false);
    }
    
    @Override
    public void handleException(Exception error)
    {
        Viewer.Util.Log.exception("There was an error matching a hanging protocol, falling back to user preferences", error);

        // On a failed match the layout factory builds a sequence for the same request, and its
        // first item is laid out over the requested series only.
        LayoutItem emptyProtocol =
            (LayoutItem) new ViewerLayoutFactory(owner.getMainframe().getSession()).createSequence(protocolRequest, null, false, false).getItems().get(0);
        owner.layoutStudy(studies, protocolRequest.getProtocol(), emptyProtocol, displayModel, false);
        
    }
    
    @Override
    public void handleSuccess(Object result)
    {
        applyMatch((StudyLayoutResult) result);
    }
}
