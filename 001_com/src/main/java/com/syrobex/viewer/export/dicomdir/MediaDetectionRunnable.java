/*
 * Waits until acceptable optical media is present, then starts or cancels the export through
 * controller signals. On success it fills the detection meter, shows the detected media type and
 * logs the available burn space for the export directory. It then posts startExportSig.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.cdburning.OpticalMedia;

import java.text.MessageFormat;
import java.util.concurrent.atomic.AtomicBoolean;

class MediaDetectionRunnable implements Runnable {
    final DicomDirExportController.StateMachine stateMachine;
    final ViewerFrame frame;
    final AtomicBoolean cancelled;

    MediaDetectionRunnable(DicomDirExportController.StateMachine stateMachine, ViewerFrame frame, AtomicBoolean cancelled) {
        this.stateMachine = stateMachine;
        this.frame = frame;
        this.cancelled = cancelled;
    }

    @Override
    public void run() {
        OpticalMedia waitForAcceptableMedia = ExportUtilities.waitForAcceptableMedia(frame, cancelled);
        // The flag is checked first, so a cancel raised during the wait wins over any media found.
        // EMPTY media also cancels the export.
        if (cancelled.get() || waitForAcceptableMedia == OpticalMedia.EMPTY) {
            stateMachine.controller.postSignal("cancelSig");
        } else {
            String name = waitForAcceptableMedia.getType().getType();
            stateMachine.mCurrentProgressMeter.advanceMeter(1.0);
            stateMachine.mExportProgressDialog.setTaskText(MessageFormat.format("{0} detected.", name));
            // Here the size is only traced; the burn itself does not use it.
            long maxSize = ExportUtilities.getAvailableBurnSpace(stateMachine.mExportDir, waitForAcceptableMedia);
            DebugManager.getDefault().printTrace(name + " burning is on and free space is " + maxSize + " bytes");
            stateMachine.controller.postSignal("startExportSig");
        }
    }
}
