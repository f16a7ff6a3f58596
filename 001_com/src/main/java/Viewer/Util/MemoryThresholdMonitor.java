package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

/**
 * This class is used to monitor memory usage of the heap pools, and
 * warn if any of them exceeds a certain threshold usage
 * (90% of its maximum).
 */
public class MemoryThresholdMonitor {
    /**
     * Each heap pool warns once its usage passes this fraction of its maximum.
     */
    private static final double THRESHOLD_FRACTION = 0.90;
    private static MemoryThresholdMonitor instance;

    private final NotificationListener listener = new ThresholdNotificationListener();
    private final NotificationEmitter emitter;

    private MemoryThresholdMonitor(MemoryMXBean memoryMXBean) {
        emitter = (NotificationEmitter) memoryMXBean;
        emitter.addNotificationListener(listener, null, null);
    }

    /**
     * The listener is removed from this monitor's own emitter; the shared instance field is left
     * set, so install will not run again.
     */
    public void uninstall() {
        if (instance == null) { return; }

        try {
            emitter.removeNotificationListener(listener);
        } catch (ListenerNotFoundException e) {
            // ignore: no need to remove the notification listener.
        }
    }

    /**
     * Synchronized so only one monitor is created; a second call only logs a warning.
     */
    public static synchronized void install() {
        if (instance != null) {
            DebugManager.getDefault().printWarning("MemoryThresholdMonitor is already installed.");
        } else {
            MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
            if (memoryMXBean == null ||
                    !(memoryMXBean instanceof NotificationEmitter)) {
                DebugManager.getDefault().printWarning(
                        "Cannot install memory threshold " +
                                "notification listener!");
                return;
            }

            // The listener is added only if at least one heap pool accepted a threshold.
            if (setUsageThresholds(THRESHOLD_FRACTION)) {
                instance = new MemoryThresholdMonitor(memoryMXBean);
            }
        }
    }

    /**
     * Expects the memory notification's composite data; anything else is logged as unknown.
     */
    static void reportNotification(RateLimitedWarningLogger reporter,
                                   Notification notification) {
        if (notification != null &&
                notification.getUserData() instanceof CompositeData) {
            CompositeData cd = (CompositeData) notification.getUserData();

            MemoryNotificationInfo info = MemoryNotificationInfo.from(cd);
            String msg = describeUsage(info);

            // Warn for this pool at most once every ten minutes.
            reporter.warnAtMostEvery(info.getPoolName(), msg, 10 * 60 * 1000L);

        } else {
            DebugManager.getDefault().printWarning("Unknown notification type " +
                    "received by MemoryUsageMonitor class: " +
                    ((notification == null) ? "null" : notification.getUserData().getClass()));
        }
    }

    // Return true if the usage *was* able to be set for any regions.
    private static boolean setUsageThresholds(double percentage) {
        // Get the MemoryPoolMXBeans for this JVM. Each MemoryPoolMXBean
        // represents a memory pool from which the JVM allocates
        // memory.
        boolean success = false;
        // Only heap pools that support usage thresholds are configured; if none qualify, this
        // returns false.
        for (MemoryPoolMXBean mpmb : ManagementFactory.getMemoryPoolMXBeans()) {
            if (mpmb.isUsageThresholdSupported() &&
                    mpmb.getType() == MemoryType.HEAP) {
                // Set the threshold to the given fraction of the pool's maximum
                MemoryUsage mu = mpmb.getUsage();
                long maxUsage = mu.getMax();
                // A maximum of 1000 bytes at 0.90 gives a threshold of 900.
                mpmb.setUsageThreshold((long) (maxUsage * percentage));
                success = true;
            }
        }
        return success;
    }

    private static String describeUsage(MemoryNotificationInfo info) {
        StringBuffer sb = new StringBuffer();
        sb.append("Memory usage threshold reached (possible" +
                " memory leak) for pool - ");
        sb.append(info.getPoolName()).append(" : ");
        sb.append(MemoryDiagnostics.formatUsage(info.getUsage()));
        return sb.toString();
    }
}
