package Viewer.Load;

import DataStructures.WorkQueue;

/**
 * Saving images and headers to local dicom files is a low priority operation and can progress when no other code is working
 */
class LocalStorageWorker implements Runnable {


    /**
     * A task starts only after this many ms with no marked activity.
     */
    private static final int MIN_INTERVAL_MS = 1000;
    /**
     * Upper bound on the pause after each task; a 10 ms task is followed by a 10 ms sleep, a 200
     * ms task by 25 ms.
     */
    private static final int MAX_WORK_MS = 25;

    private volatile long lastActivityTime = 0;
    private static LocalStorageWorker instance;

    private final WorkQueue queue;
    private volatile boolean running;
    /**
     * Starts false, so the worker runs until setPaused(true) is called.
     */
    private boolean paused = false;

    private LocalStorageWorker(WorkQueue queue) {
        this.queue = queue;

        final Thread updater = new Thread(this, "CacheAndDatabaseUpdater.LocalStorageUpdater");
        updater.setPriority(Thread.MIN_PRIORITY);
        running = true;
        updater.start();
    }

    public synchronized static LocalStorageWorker getInstance () {
        if (instance==null) {
            instance = new LocalStorageWorker(new WorkQueue());
        }
        return instance;
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    private synchronized void awaitResumed() {
        // Blocks while the flag is true, so paused == false is the running state.
        while (paused) {
            try {
                wait();
            } catch (InterruptedException ignore) {
            }
        }
    }

    public void enqueue(Runnable r) {
        queue.addWork(r);
    }

    public void markActivity (long activityTime) {
        lastActivityTime = activityTime;
    }

    @Override
    public void run() {
        while (running) {
            awaitResumed();

            final Object o = queue.getWork();
            final Runnable r = (Runnable) o;
            // The throttle runs after a task is taken, so the task waits for idle time while it is
            // held out of the queue.
            throttle();
            try {
                final long startTime = System.currentTimeMillis();
                r.run();
                final long endTime = System.currentTimeMillis();
                Thread.sleep(Math.min(endTime - startTime,MAX_WORK_MS));
            } catch (Throwable ignore) {
            }
        }
    }

    private void throttle() {
        long timeSinceLastActivity;
        // wait until no activity has been marked for at least MIN_INTERVAL_MS
        while ((timeSinceLastActivity=idleTimeMillis()) < MIN_INTERVAL_MS) {
            try {
                // Sleeps just past the remaining idle window; with 400 ms idle it sleeps 601 ms,
                // then checks again.
                Thread.sleep(MIN_INTERVAL_MS - timeSinceLastActivity +1);
            } catch (InterruptedException ignore) {

            }
        }
    }

    private long idleTimeMillis() {
        final long timeSinceLastActivity = System.currentTimeMillis() - lastActivityTime;
        // A clock set backwards gives a negative gap, which is treated as no idle time.
        if (timeSinceLastActivity<0) {
            return 0;
        }
        return timeSinceLastActivity;
    }
}
