package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * When the frame it was built for closes, the MPR layout stops listening to it; the listener then
 * removes itself so later calls do nothing.
 */
class WorkflowFrameListener implements WorkflowContextConsumer {

    final ViewingFrame frameRef;
    final AdvancedVisualizationFrameExtender owner;

    WorkflowFrameListener(AdvancedVisualizationFrameExtender extender, ViewingFrame frame) {
        owner = extender;
        frameRef = frame;
    }

    @Override
    public void accept(ViewingFrame w) {
        if (frameRef != w) {
            return;
        }
        owner.mprLayout.unregister(w);
        frameRef.removeCloseListener(this);
    }

}
