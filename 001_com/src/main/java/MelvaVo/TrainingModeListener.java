package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.FrameFlagEvent;
import Viewer.Util.Log;

import java.util.EventObject;

/**
 * Keeps the extender's findingsHidden flag in step with the frame flag event of teaching case
 * training mode.
 */
public class TrainingModeListener implements EventListener {
    final ReportViewerFrameExtender owner;

    public TrainingModeListener(ReportViewerFrameExtender extender) {
        owner = extender;
    }

    @Override
    public void eventReceived(EventObject e) {
        FrameFlagEvent flagEvent = (FrameFlagEvent) e;
        // The flag has to be stored before onActiveChanged, which reads it to force the actions
        // off.
        owner.findingsHidden = flagEvent.isFlag();
        Log.debug("ViewReportsFrameExtender.TrainingModeListener: received TeachingCaseTrainingModeEvent with findingsHidden = "
                + owner.findingsHidden);
        // The requested state comes from whether the frame has a selected series, and
        // findingsHidden can still override it.
        owner.setEnabled(flagEvent.getFrame().getViewingArea().getSelectedSeriesView() != null);
    }
}
