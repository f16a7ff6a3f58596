/*
 * Prints warnings through DebugManager and suppresses repeats of the same key until a minimum
 * interval has passed. The last print time for each key is kept in a concurrent map that all
 * callers share.
 */
package Viewer.Util;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.util.Map;

/**
 * Outputs warnings that should not be printed more than once in a specified time interval.
 */
class RateLimitedWarningLogger {

    static final long ONE_MINUTE_MS = 60 * 1000;
    static final long TEN_MINUTES_MS = 10 * ONE_MINUTE_MS;

    private final Map<String, Long> lastWarningTimes = Maps.newConcurrentMap();

    public void warnAtMostEvery(String warning, String stringToDisplay, long maxInterval) {
        long timeNow = System.currentTimeMillis();
        // A key never seen counts as last warned at time 0, so its first warning prints; with a
        // ten-minute interval, a repeat five minutes later is dropped and one ten minutes later
        // prints.
        long timeSinceWarning = timeNow - getLastWarningTime(warning);
        if (timeSinceWarning >= maxInterval) {
            DebugManager.getDefault().printWarning(stringToDisplay);
            lastWarningTimes.put(warning, timeNow);
        }
    }

    private long getLastWarningTime(String waringKey) {
        Long lastWarningTime = lastWarningTimes.get(waringKey);
        return lastWarningTime == null ? 0 : lastWarningTime;
    }

    public void logWarning(final String displayString) {
        DebugManager.getDefault().printWarning(displayString);
    }
}
