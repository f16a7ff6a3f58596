/*
 * Menu action for sending log files: it first dumps memory diagnostics to the log, then asks its
 * LogUploadFrameExtender to start the upload.
 */
package MelvaVo;

import Viewer.Handler.AbstractActionHandler;
import Viewer.Util.MemoryDiagnostics;

import java.awt.event.ActionEvent;

class LogUploadAction extends AbstractActionHandler {
    final LogUploadFrameExtender extender;

    LogUploadAction(LogUploadFrameExtender logFrameUploaderExtension) {
        extender = logFrameUploaderExtension;
    }

    public void executeAction(ActionEvent event) {
        MemoryDiagnostics.dumpAll("Debug dump before upload logs");
        extender.startLogUpload();
    }
}
