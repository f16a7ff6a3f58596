package Viewer.Load;

import TimeUtilities.TimeProvider;

import com.syrobex.lib.logging.DebugManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class DeferredWriteQueue {

    private final AtomicBoolean running = new AtomicBoolean(true);
    private final AtomicLong lastActivityTime = new AtomicLong();

    // Queue for all cache writes
    private final WriteQueue queue = new WriteQueue();
    private TimeProvider timeProvider;

    DeferredWriteQueue(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }

    public boolean isRunning() {
        return running.get();
    }

    public void processNextWrite() {
        try {
            // Waits at most one second, so a stop is noticed within about a second even with no
            // writes queued.
            Runnable task = queue.poll(1, TimeUnit.SECONDS);

            // The settle wait comes after a task is taken and before it runs; a task taken when
            // the queue stops is dropped.
            if (!canWrite()) {
                return;
            }
            if (task == null) {
                return;
            }
            // Throwables from a task are logged and the loop goes on, so one bad write does not
            // end the writer thread.
            task.run();
        } catch (Throwable e) {
            DebugManager.getDefault().printWarning("Exception on deferred write to disk:" + e.getMessage());
        }
    }

    /**
     * Waits for recent activity to settle just before the write itself
     *
     * @return true if the write can proceed, false if the queue has been stopped
     */
    private boolean canWrite() {
        if (!running.get()) {
            return false;
        }
        waitWhileRecent();
        if (!running.get()) {
            return false;
        }
        return true;
    }

    void enqueueWrite(Runnable task) {
        // Deferred writes go to the priority lane, which is the lane clearQueue drains.
        queue.enqueuePriority(task);
    }

    void enqueueUrgentWrite(Runnable task) {
        // Urgent writes use the plain lane, which clearQueue leaves alone.
        queue.enqueue(task);
    }

    void clearQueue() {
        queue.drainPriorityQueue();
    }

    void markActivity() {
        lastActivityTime.set(timeProvider.getCurrentTime());
    }

    //  debounce: only run the write task if it has settled long enough since the last recorded activity
    private void waitWhileRecent() {
        while (isRecentlyActive()) {
            try {
                // Polls every 100 ms until 200 ms have passed with no markActivity.
                Thread.sleep(100); // ms
            } catch (InterruptedException e) {
                // An interrupt does not stop the wait; the loop keeps waiting for activity to
                // settle.
                DebugManager.getDefault().printWarning("Ignorable exception");
            }
        }
    }

    boolean isRecentlyActive() {
        // The last activity time starts at 0, so there is no wait before the first markActivity.
        return timeProvider.getCurrentTime() - lastActivityTime.get() < CacheAndDatabaseUpdater.WRITE_DELAY_MILLIS;
    }

    public void stop() {
        running.set(false);
        // The no-op wakes the writer thread from poll so it sees running is false and exits.
        enqueueUrgentWrite(createNoOpTask());
    }

    private static Runnable createNoOpTask() {
        return new NoOpRunnable();
    }

}
