/*
 * Tracks one burn of an ISO image and drives the progress dialog and the step meter while it runs.
 * The status moves from NOT_STARTED to STARTED (StartBurnRunnable), then to BURNING
 * (startingToBurn), then to SUCCESS or FAILED; BurnCancellable can move it to CANCELLED. The steps
 * are weighted 0.2 for ISO creation, 0.3 for burning and 0.1 for ejecting (EjectDiscRunnable).
 * Results and errors reach the controller as posted signals and events.
 */
package com.syrobex.viewer.export.dicomdir;

import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.BURNING;
import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.CANCELLED;
import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.FAILED;
import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.NOT_STARTED;
import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.STARTED;
import static com.syrobex.viewer.export.dicomdir.DicomDirExportController.BurningStatus.SUCCESS;

import MelvaVo.ExportResult;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.tools.lib.cdburning.AbstractOpticalDrive;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.export.dicomdir.events.ExportErrorDetails;
import com.syrobex.viewer.export.dicomdir.events.ErrorMessage;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

class DiscBurnListener implements AbstractOpticalDrive.BurningListener {
    final DicomDirExportController owner;
    final String label;
    final File isoFile;
    final DicomDirExportDialog dialog;
    /**
     * Not final, because each step replaces it, and EjectDiscRunnable also writes it.
     */
    ProgressMeter progressMeter;
    final MultiStepProgressMeter stepMeter;
    final ExportResult result;
    /**
     * Holds a BurningStatus. StartBurnRunnable, BurnCancellable and this class all change it by
     * compare-and-set or set.
     */
    final AtomicReference status = new AtomicReference<>(NOT_STARTED);

    public DiscBurnListener(DicomDirExportController owner, String label, File file,
                            DicomDirExportDialog dialog, MultiStepProgressMeter stepMeter, ExportResult result) {
        this.owner = owner;
        this.label = label;
        this.isoFile = file;
        this.stepMeter = stepMeter;
        this.result = result;
        this.dialog = dialog;
        this.dialog.setTitle("Burning..." + label);
        this.dialog.setGlobalTaskName("Creating ISO image.");
        this.dialog.setTaskText("Starting...");
        // The cancel hook is installed before the burn starts, so the user can cancel during ISO
        // creation.
        this.dialog.setCancellable(new BurnCancellable(this, owner));
        progressMeter = stepMeter.advanceToNextStep(0.2D);
    }

    @Override
    public void progress(String s, double v) {
        progressMeter.advanceMeter(v);
        dialog.setTaskText(s);
    }

    @Override
    public void startingToBurn() {
        // Only the move from STARTED counts. A cancelled burn or a repeated call returns without
        // signalling and keeps the current step.
        if (!status.compareAndSet(STARTED, BURNING)) {
            return;
        }
        // Tells the controller that the burn can no longer be cancelled, once writing has begun.
        owner.postSignal("cannotCancelBurnSig");
        progressMeter = stepMeter.advanceToNextStep(0.30D);
    }

    @Override
    public boolean shouldBeCancelled() {
        // Polled by the burning library. It becomes true once BurnCancellable has swapped the
        // status.
        return status.get() == CANCELLED;
    }

    @Override
    public void burningSuccess() {
        status.set(SUCCESS);
        dialog.setTaskText("Burn is complete.");
        // The eject runs on the thread cache, so this callback returns without waiting for the
        // drive.
        CallableUtilities.getUnderlyingThreadCache().execute(new EjectDiscRunnable(this));
    }

    void startBurn() {
        // Runs asynchronously. StartBurnRunnable only burns from NOT_STARTED, so a second call
        // does nothing.
        CallableUtilities.getUnderlyingThreadCache().execute(new StartBurnRunnable(this, this));
    }

    @Override
    public void burningFailed(String message) {
        dialog.setTaskText("Burn failed.");
        // FAILED makes later cancel requests do nothing in BurnCancellable.
        status.set(FAILED);
        owner.postEventLater(new ExportErrorDetails(ErrorMessage.EXPORT_ERROR, message));
    }
}
