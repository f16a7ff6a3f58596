/*
 * Schedules periodic ticks on one static java.util.Timer shared by every instance and delivers
 * them to a single callback. Each tick passes through CineTimerTask and CineTickRunnable, so the
 * callback runs on the AWT event thread. At most one task is scheduled per instance: tick starts
 * it, halt cancels it, and setDelay restarts a running task with the new period.
 */
package MelvaVo;

import java.util.Timer;
import java.util.TimerTask;

public class CineTimer implements CineTickSource {

    private static final Timer scheduler = new Timer();

    CineTickCallback listener = null;

    private int periodMs;

    private TimerTask task = null;

    public CineTimer(int initialFrameRateMs) {
        setDelay(initialFrameRateMs);
    }

    @Override
    public void addCallback(CineTickCallback callback) {
        this.listener = callback;
    }

    @Override
    public void setDelay(int frameRateMs) {
        // Periods below 1 ms are raised to 1, since scheduleAtFixedRate rejects a non-positive
        // period.
        if (frameRateMs <= 0) {
            frameRateMs = 1;
        }
        if (frameRateMs == this.periodMs) {
            return;
        }
        this.periodMs = frameRateMs;
        if (task != null) {
            halt();
            tick();
        }
    }

    @Override
    public int getCurrentIndex() {
        return periodMs;
    }

    @Override
    public void tick() {
        if (task != null) {
            return;
        }
        task = new CineTimerTask(this);
        scheduler.scheduleAtFixedRate(task, periodMs, periodMs);
    }

    @Override
    public void halt() {
        if (task == null) {
            return;
        }
        task.cancel();
        task = null;
    }

    @Override
    public boolean isRunning() {
        return task != null;
    }
}
