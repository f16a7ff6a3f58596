/*
 * Runs after a successful burn. It starts the eject step with weight 0.1, ejects the disc and
 * fills the meter. It then posts an ExportFileInfo with the ISO file, the export result and true.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Util.CDBurningUtilities;

import com.syrobex.viewer.export.dicomdir.events.ExportFileInfo;

class EjectDiscRunnable implements Runnable {
    final DiscBurnListener burnListener;

    EjectDiscRunnable(DiscBurnListener burnListener) {
        this.burnListener = burnListener;
    }

    @Override
    public void run() {
        // Replaces the listener's meter, so later progress updates go to the eject step.
        burnListener.progressMeter = burnListener.stepMeter.advanceToNextStep(0.1D);
        burnListener.dialog.setTaskText("Ejecting disc...");
        CDBurningUtilities.ejectDisc();
        burnListener.progressMeter.advanceMeter(1.0D);
        burnListener.owner.postEventLater(new ExportFileInfo(burnListener.isoFile, burnListener.result, true));
    }
}
