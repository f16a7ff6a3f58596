/*
 * Receives the result of the optical-drive write probe and stores it in
 * OpticalDriveWriteDetector's static canWrite. An exception or a cancel records false through
 * onDetectionFailed. handleFinally then runs the queued callbacks when the drive is writable, and
 * empties the queue either way.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.util.Iterator;

final class DetectionResultListener implements CallListener {
    final ViewerFrame frame;

    DetectionResultListener(ViewerFrame frame) {
        this.frame = frame;
    }

    public void setCanWrite(Boolean canWriteFlag) {
        OpticalDriveWriteDetector.canWrite = canWriteFlag;
    }

    @Override
    public void handleException(Exception error) {
        OpticalDriveWriteDetector.canWrite = OpticalDriveWriteDetector.onDetectionFailed(frame);

    }

    @Override
    public void handleCancel() {
        OpticalDriveWriteDetector.canWrite = OpticalDriveWriteDetector.onDetectionFailed(frame);
    }

    @Override
    public void handleFinally() {
        // With no result recorded, the pending callbacks stay queued for a later outcome.
        if (OpticalDriveWriteDetector.canWrite == null) {
            return;
        }

        boolean currentCanWrite = OpticalDriveWriteDetector.canWrite.booleanValue();
        DebugUtilities.printTrace("Optical drive can write=" + currentCanWrite);

        for (Iterator iterator = OpticalDriveWriteDetector.pendingCallbacks.iterator(); iterator.hasNext();) {
            WritableDriveCallback callback = (WritableDriveCallback)iterator.next();
            // When the drive cannot write, the callbacks are dropped without being run, because
            // the queue is cleared below.
            if (currentCanWrite) {
                callback.onDriveReady();
            }
        }

        OpticalDriveWriteDetector.pendingCallbacks.clear();
    }

    @Override
    public void handleSuccess(Object result) {
        // The probe's call returns a Boolean, so the cast holds for results that come from
        // OpticalDriveProbe.
        setCanWrite((Boolean) result);
    }
}
