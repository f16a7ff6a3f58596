/*
 * Starts the actual disc burn on a worker thread. It burns only when it can move the shared status
 * from NOT_STARTED to STARTED. A second start, or a cancel that came first, therefore leaves the
 * drive untouched. An IOException is posted to the controller as an export error, and the status
 * stays STARTED.
 */
package com.syrobex.viewer.export.dicomdir;

import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.NOT_STARTED;
import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.STARTED;

import Viewer.Util.CDBurningUtilities;

import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive;
import com.syrobex.viewer.export.dicomdir.events.ExportErrorDetails;
import com.syrobex.viewer.export.dicomdir.events.ErrorMessage;

import java.io.IOException;

class StartBurnRunnable implements Runnable {
    final DiscBurnListener burnListener;
    final AbstractOpticalDrive.BurningListener listener;

    StartBurnRunnable(DiscBurnListener burnListener, AbstractOpticalDrive.BurningListener listener) {
        this.burnListener = burnListener;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (burnListener.status.compareAndSet(NOT_STARTED, STARTED)) {
                CDBurningUtilities.burnDisc(burnListener.label, burnListener.isoFile, listener);
            }
        } catch (IOException e) {
            burnListener.owner.postEventLater(new ExportErrorDetails(ErrorMessage.EXPORT_ERROR, e));
        }
    }
}
