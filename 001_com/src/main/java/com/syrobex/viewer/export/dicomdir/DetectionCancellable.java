/*
 * Cancels optical-media detection by aborting any burn activity and setting the shared cancelled
 * flag. A media-detection run that holds the same flag then posts cancelSig instead of going on
 * with the export.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Util.CDBurningUtilities;

import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.concurrent.atomic.AtomicBoolean;

class DetectionCancellable implements Cancellable {
    final AtomicBoolean cancelled;
    final DicomDirExportController.StateMachine stateMachine;

    DetectionCancellable(DicomDirExportController.StateMachine stateMachine, AtomicBoolean cancelled) {
        this.stateMachine = stateMachine;
        this.cancelled = cancelled;
    }

    @Override
    public void cancel() {
        CDBurningUtilities.abortBurn();
        cancelled.set(true);
        stateMachine.mExportProgressDialog.setTaskText("Cancelling detection. Please wait...");
    }
}
