/*
 * Receives JMX memory notifications, ignores all but threshold-exceeded ones, and passes those to
 * MemoryThresholdMonitor. The logger is held per listener, so its per-pool ten-minute rate limit
 * spans calls.
 */
package Viewer.Util;

import java.lang.management.MemoryNotificationInfo;

import javax.management.Notification;
import javax.management.NotificationListener;

class ThresholdNotificationListener implements NotificationListener {
    private final RateLimitedWarningLogger reporter =
            new RateLimitedWarningLogger();

    @Override
    public void handleNotification(Notification notification, Object handback) {
        if (!MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED.equals(
                notification.getType())) {
            return;
        }
        MemoryThresholdMonitor.reportNotification(reporter, notification);
    }
}
