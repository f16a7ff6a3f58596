/*
 * Close callback for a viewing frame: it removes the extender's lifecycle listener from the log
 * upload feature, so menu updates for the closed frame stop.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;

class LogUploadMenuAttacher implements WorkflowContextConsumer {
    final LogUploadFeature logUploadModel;
    final LogUploadFrameExtender extender;

    LogUploadMenuAttacher(LogUploadFrameExtender owner, LogUploadFeature feature) {
        extender = owner;
        logUploadModel = feature;
    }

    public void accept(ViewingFrame frame) {
        logUploadModel.removeListener(extender.menuStateListener);
    }
}
