/*
 * Timer task that enforces the probe's time limit. If the detector's task is still running when
 * the task fires, it aborts burn activity and cancels the detection.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Util.CDBurningUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.TimerTask;

class DetectionTimeoutTask extends TimerTask {
    final OpticalDriveProbe probe;

    DetectionTimeoutTask(OpticalDriveProbe probe) {
        this.probe = probe;
    }

    @Override
    public void run() {
        if (!OpticalDriveWriteDetector.detectionTask.isDone()) {
            DebugUtilities.printError("Optical drive detection timed-out, being cancelled.");
            CDBurningUtilities.abortBurn();
            OpticalDriveWriteDetector.detectionTask.cancel();
        }
    }
}
