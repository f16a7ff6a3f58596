/*
 * Callable that asks whether a recordable optical drive exists. It arms a one-minute
 * DetectionTimeoutTask while the check runs.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Util.CDBurningUtilities;

import com.syrobex.lib.logging.DebugUtilities;

import java.util.Timer;
import java.util.concurrent.Callable;

final class OpticalDriveProbe implements Callable {
    @Override
    public Boolean call() throws Exception {
        return probeCanWrite();
    }

    public Boolean probeCanWrite() throws Exception {
        DebugUtilities.printTrace("Trying to detect if optical drive can write.");

        Timer timer = new Timer();
        try {
            // cancel the detection if it takes longer than a minute
            timer.schedule(new DetectionTimeoutTask(this), 60000L);
            return CDBurningUtilities.hasRecordableDrive();
        } finally {
            // Runs on every exit path. It stops a pending timeout after an early answer and ends
            // the timer's thread.
            timer.cancel();
        }
    }
}
