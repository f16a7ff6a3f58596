/*
 * Receives the prior-timeline match started by ViewerLayoutManager.layoutStudy and turns it into
 * the original and applied timelines passed to finishLayout. The applied timeline is the original
 * one filtered to the protocol. On error, a timeline holding only the current study stands in for
 * both.
 */
package Viewer.Layout;

import MelvaVo.ChronologyMap;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.StudyModel;
import MelvaVo.Study2;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;

class TimelineCallback 
	extends CallAdapter
{
    /**
     * Set from layoutStudy's override argument. When true, a timeline equal to the manager's
     * current original timeline leaves the layout untouched.
     */
    final boolean keepCurrent;
    final LayoutItem protocol;
    final List studies;
    final DatasetInspectorProvider displayModel;
    final Study2 study;
    final ViewerLayoutManager owner;
    
    TimelineCallback(ViewerLayoutManager owner, boolean keepCurrent, LayoutItem protocol, List series, DatasetInspectorProvider displayModel, Study2 study)
    {
        this.owner = owner;
        this.keepCurrent = keepCurrent;
        this.protocol = protocol;
        this.studies = series;
        this.displayModel = displayModel;
        this.study = study;
    }

    public void onTimelineLoaded(StudyModel originalTimeline)
    {
        if (keepCurrent && originalTimeline.equals(owner.getOriginalTimeline()))
        {
            return;    // already have this original timeline
        }
        
        StudyModel filteredTimeline = ProtocolLayouts.filterToProtocol(originalTimeline, protocol);
        // A filtered timeline with any child study marks the protocol as changed; with none,
        // finishLayout gets false.
        boolean filtered = !filteredTimeline.getChildren().isEmpty();
        owner.finishLayout(studies, originalTimeline, filteredTimeline, filtered, protocol, displayModel);
    }
    

    @Override
    public void handleException(Exception error)
    {
        Viewer.Util.Log.exception("Error determining prior study, proceeding without it", error);
        
        StudyModel timeline = ChronologyMap.single(study);
        // Both timelines are the single-study one and the protocol-changed flag is false, so the
        // layout goes on without priors.
        owner.finishLayout(studies, timeline, timeline, false, protocol, displayModel);
    }
    
    @Override
    public void handleSuccess(Object result)
    {
        onTimelineLoaded((StudyModel) result);
    }
}
