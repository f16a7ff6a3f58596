package Viewer.MouseHandler;

/**
 * Paces mouse-wheel steps. The first wheel event after a pause longer than the step delay starts
 * a new burst and is ready at once; within a burst an event is ready only once a display frame
 * interval has passed since the last ready one, so steps do not outrun the screen.
 */
public class WheelThrottle {

    private final long stepDelayNanos;
    private final long frameIntervalNanos;
    private long lastTick = Long.MIN_VALUE;
    private long lastReady = Long.MIN_VALUE;
    private boolean ready = false;

    public WheelThrottle(long stepDelayMillis, double frameIntervalMillis) {
        this.stepDelayNanos = stepDelayMillis * 1000000L;
        this.frameIntervalNanos = (long) (frameIntervalMillis * 1000000.0);
    }

    /**
     * Records one wheel event; isReady then tells whether this event may step.
     */
    public void tick() {
        tick(System.nanoTime());
    }

    void tick(long now) {
        boolean newBurst = lastTick == Long.MIN_VALUE || now - lastTick > stepDelayNanos;
        ready = newBurst || now - lastReady >= frameIntervalNanos;
        if (ready) {
            lastReady = now;
        }
        lastTick = now;
    }

    public boolean isReady() {
        return ready;
    }
}
