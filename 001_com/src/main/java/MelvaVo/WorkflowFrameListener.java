package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * Attaches the MPR layout once, to the frame it was built for, then removes itself so later calls
 * do nothing.
 */
class WorkflowFrameListener implements WorkflowContextConsumer {

    final ViewerFrame2 frameRef;
    final AdvancedVisualizationFrameExtender owner;

    WorkflowFrameListener(AdvancedVisualizationFrameExtender extender, ViewerFrame2 frame) {
        owner = extender;
        frameRef = frame;
    }

    @Override
    public void accept(ViewerFrame2 w) {
        if (frameRef != w) {
            return;
        }
        owner.mprLayout.attach(w);
        frameRef.removeCloseListener(this);
    }

}
