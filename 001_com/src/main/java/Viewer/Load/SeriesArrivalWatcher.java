/*
 * Waits for a series to arrive in local DICOM storage and completes a BasicTaskController either
 * way. Construction registers a SeriesArrivalListener for storage events and prepares a timeout
 * listener and a model-lookup task. startWatching must then be called to start the repeating Swing
 * timer. On each tick the timeout listener either gives up or runs the lookup; whichever path ends
 * the wait, an arrival event, a found model or a timeout, calls dispose.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;

import Viewer.Util.ExceptionDispatcher;

import com.syrobex.tools.lib.concurrent.BasicTaskController;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;

import java.awt.event.ActionListener;

import javax.swing.Timer;

class SeriesArrivalWatcher {

    /**
     * Fixed tick interval; the separate timeout argument decides when waiting ends.
     */
    private static final int TIMEOUT_MS = 60000;
    
    private final EventListener eventListener;

    private final ActionListener timeoutListener;
    
    private Timer timer;

    private final Cancellable cancellable;

    /**
     * Written in startWatching and read by the timeout listener when the timer fires; volatile
     * makes the write visible there.
     */
    volatile long lastArrivalTime = 0;

    private LoadToken registration;
    
    /**
     * seriesUid receives the key's study UID and studyInstanceUid2 the key's series UID. The
     * listener, the lookup task and the timeout listener are given the values in that form.
     */
    public SeriesArrivalWatcher(ExpectedSeriesKey key, BasicTaskController taskController, DataSource dataSource, String studyInstanceUid, Cancellable cancellable, long timeout) {
        if (dataSource == null) {
            throw new NullPointerException("ReferencedImageLocator cannot be null.");
        }
        
        String seriesUid = key.getStudyInstanceUid();
        String studyInstanceUid2 = key.getSeriesInstanceUid();
        DicomLoadTracker holder = new DicomLoadTracker(key);
        
        this.cancellable = cancellable;
        
        this.eventListener = new SeriesArrivalListener(this, studyInstanceUid2, seriesUid, taskController, holder);
        Runnable loadTask = new SeriesModelLoadTask(this, studyInstanceUid2, dataSource, holder, taskController);
        this.timeoutListener = new SeriesTimeoutListener(this, timeout, studyInstanceUid2, studyInstanceUid, taskController, loadTask);
        
        // Registering here, before startWatching, lets an event that arrives early still complete
        // the task.
        ExceptionDispatcher.getInstance().addListener(DicomStorageEvent.class, this.eventListener);
    }

    /**
     * A null cancellable makes this do nothing.
     */
    final synchronized void cancel() {
        if (cancellable != null) {
            cancellable.cancel();
        }
    }

    /**
     * Repeat calls do nothing while a timer exists. Also takes a token from LoadErrorMonitor,
     * which stopWatching releases.
     */
    synchronized void startWatching() {
        if (timer != null) {
            return;
        }
        lastArrivalTime = System.currentTimeMillis();
        timer = new Timer(TIMEOUT_MS, timeoutListener);
        timer.setCoalesce(true);
        timer.setRepeats(true);
        timer.start();
        registration = LoadErrorMonitor.getInstance().createToken();
    }

    /**
     * Stops and clears the timer, then releases the monitor token.
     */
    private synchronized void stopWatching() {
        if (timer != null) {
            timer.stop();
        }
        timer = null;
        LoadErrorMonitor.getInstance().releaseToken(registration);
    }
    
    /**
     * Called by the arrival listener, the lookup task and the timeout listener; the event listener
     * is unregistered before the timer stops.
     */
    public void dispose() {
        ExceptionDispatcher.getInstance().removeListener(DicomStorageEvent.class, this.eventListener);
        stopWatching();
    }
}
