/*
 * Cancels a running disc burn by moving the shared burn status of a DiscBurnListener to CANCELLED.
 * It then aborts the burn and signals the controller.
 */
package com.syrobex.viewer.export.dicomdir;

import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.CANCELLED;
import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.FAILED;

import Viewer.Util.CDBurningUtilities;

import com.syrobex.tools.lib.concurrent.Cancellable;

class BurnCancellable implements Cancellable {
    final DicomDirExportController owner;
    final DiscBurnListener burnListener;

    BurnCancellable(DiscBurnListener burnListener, DicomDirExportController owner) {
        this.burnListener = burnListener;
        this.owner = owner;
    }

    @Override
    public void cancel() {
        DicomDirExportController.BurningStatus status = (DicomDirExportController.BurningStatus) burnListener.status.get();
        // Nothing happens if the burn has already failed, or if the status changed between the
        // read and the swap. After the swap, DiscBurnListener.shouldBeCancelled reports true.
        if (status == FAILED || !burnListener.status.compareAndSet(status, CANCELLED)) {
            return;
        }
        CDBurningUtilities.abortBurn();
        burnListener.dialog.setTaskText("Cancelling...");
        burnListener.owner.postSignal("cancelSig");
    }
}
