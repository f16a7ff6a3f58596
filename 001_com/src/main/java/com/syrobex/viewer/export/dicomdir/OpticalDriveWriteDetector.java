/*
 * Viewer feature that registers the three export actions under the File category and starts the
 * write probe when it is constructed. The result is kept in static canWrite, so it is shared by
 * every instance, and a new instance starts detection again. runWhenWritable runs a callback at
 * once, drops it, or queues it; DetectionResultListener drains the queue.
 */
package com.syrobex.viewer.export.dicomdir;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ActionCategories;

import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.concurrent.ConcurrentLinkedQueue;

public class OpticalDriveWriteDetector extends ViewerFeature {
    private static final int DETECTION_TIMEOUT_MS = 60000;

    static volatile Boolean canWrite = null;
    static volatile TaskController detectionTask;
    static ConcurrentLinkedQueue pendingCallbacks = new ConcurrentLinkedQueue();

    public OpticalDriveWriteDetector(ViewerSession session) {
        super(session);

        session.getActionRegistry().registerDescriptor(DicomDirExportFeature.BURN_ACTION, ActionCategories.CATEGORY_FILE);
        session.getActionRegistry().registerDescriptor(DicomDirExportFeature.EXPORT_ACTION, ActionCategories.CATEGORY_FILE);
        session.getActionRegistry().registerDescriptor(DicomDirExportFeature.EXPORT_WITH_VIEWER_ACTION, ActionCategories.CATEGORY_FILE);

        startDetection(session.getPrimaryFrame());
    }

    /**
     * Must be called on the event dispatch thread. The result listener is handed the event-thread
     * invoker, so this check-then-queue step does not interleave with the drain.
     */
    void runWhenWritable(WritableDriveCallback callback) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (canWrite != null) {
            // A known non-writable drive drops the callback without running it.
            if (canWrite.booleanValue()) {
                callback.onDriveReady();
            }
        } else {
            pendingCallbacks.add(callback);
        }
    }

    private static void startDetection(ViewerFrame frame) {
        // Replaces any earlier task, which DetectionTimeoutTask reads to decide whether to cancel.
        detectionTask = CallableUtilities.execute(
                new OpticalDriveProbe(),
                new DetectionResultListener(frame),
                Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Logs the failure and returns false, which callers store as the final canWrite value.
     */
    static Boolean onDetectionFailed(ViewerFrame frame) {
        DebugUtilities.printWarning("Failed to detect a CD/DVD drive.");
        return new Boolean(false);
    }
}
