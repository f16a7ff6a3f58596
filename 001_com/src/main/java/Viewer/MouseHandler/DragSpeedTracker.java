/*
 * Measures how quickly drag events arrive. recordEvent collects the gaps between calls, and once
 * more than updateIntervalMs has passed since the last update, it replaces averageInterval with
 * their mean. A pause longer than 500 ms starts a fresh burst and clears the average.
 * isFastDragging is true only for a non-zero average below thresholdMs.
 */
package Viewer.MouseHandler;

import org.apache.commons.math.stat.descriptive.DescriptiveStatistics;

class DragSpeedTracker {
    private static final int RESET_INTERVAL_MS = 500;

    private final long updateIntervalMs;
    private final double thresholdMs;

    private final DescriptiveStatistics intervals = DescriptiveStatistics.newInstance();
    private long lastEventTime = 0;
    private long lastUpdateTime = 0;
    private double averageInterval = 0;

    public DragSpeedTracker(long updateInterval, double threshold) {
        this.updateIntervalMs = updateInterval;
        this.thresholdMs = threshold;
    }

    void recordEvent() {
        long now = System.currentTimeMillis();

        // The first call always takes this branch, since lastEventTime starts at 0.
        if (now - lastEventTime > RESET_INTERVAL_MS) {
            lastUpdateTime = now;
            intervals.clear();
            averageInterval = 0;
        } else {
            long interval = now - lastEventTime;
            intervals.addValue(interval);

            if (now - lastUpdateTime > updateIntervalMs) {
                averageInterval = intervals.getMean();
                intervals.clear();
                lastUpdateTime = now;
            }
        }

        lastEventTime = now;
    }

    boolean isFastDragging() {
        return averageInterval != 0 && averageInterval < thresholdMs;
    }
}
