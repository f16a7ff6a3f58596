package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame2;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

/**
 * Detaches the menu status listener from the feature when the frame closes.
 */
class LogUploadMenuAttacher implements WorkflowContextConsumer {
    final LogUploadFeature logUploadModel;
    final LogUploadFrameExtender extender;

    LogUploadMenuAttacher(LogUploadFrameExtender owner, LogUploadFeature feature) {
        extender = owner;
        logUploadModel = feature;
    }

    public void accept(ViewerFrame2 frame) {
        logUploadModel.removeListener(extender.menuStateListener);
    }
}
