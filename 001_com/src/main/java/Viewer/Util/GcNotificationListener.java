/*
 * Watches one garbage collector through JMX notifications. For each GC notification, it takes the
 * rise in the collector's cumulative collection time since the previous notification and warns if
 * it reaches 200 ms. It also warns for each memory pool left above 90% of its maximum after the
 * collection. Pool warnings are rate-limited to one per pool per minute through the shared logger.
 */
package Viewer.Util;

import com.sun.management.GarbageCollectionNotificationInfo;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.util.Iterator;
import java.util.Map;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.openmbean.CompositeData;

class GcNotificationListener implements NotificationListener {

	private final RateLimitedWarningLogger reporter;
	private final GarbageCollectorMXBean collector;
	/**
	 * Starts at 0, so the first span is the collector's whole cumulative time so far.
	 */
	private long lastCollectionTime = 0;

	GcNotificationListener(GarbageCollectorMXBean b, RateLimitedWarningLogger logger) {
		reporter = logger;
		collector = b;
	}

	@Override
	public void handleNotification(Notification notification, Object handback) {
		if (notification.getType().equals(GarbageCollectionNotificationInfo.GARBAGE_COLLECTION_NOTIFICATION)) {
			GarbageCollectionNotificationInfo info = GarbageCollectionNotificationInfo.from
				((CompositeData)notification.getUserData());
			long nextCollectionTime = collector.getCollectionTime();
			// Example: if the previous total was 1500 ms and the new one is 1750 ms, the span is
			// 250 ms and a warning is logged.
			long collectionTimeSpan = nextCollectionTime - lastCollectionTime;
			lastCollectionTime = nextCollectionTime;

			reportLongGc(collectionTimeSpan);

			reportHighMemory(info.getGcInfo());
		}
	}

	private void reportHighMemory(GcInfo info) {
		Map highUsagePools = GcMonitors.findHighUsagePools(info, 0.9);
		if(!highUsagePools.isEmpty()) {
			for (Iterator poolKeysIter = highUsagePools.keySet().iterator(); poolKeysIter.hasNext();) {
				String poolKey = (String) poolKeysIter.next();
				StringBuffer descriptionBuff = new StringBuffer();
				descriptionBuff.append("High Memory Usage - ").append((String)highUsagePools.get(poolKey));
				// The key includes the pool name, so each pool has its own 60,000 ms limit.
				reporter.warnAtMostEvery("High Memory Usage for " + poolKey, descriptionBuff.toString(), 60 * 1000);
			}
		}
	}

	private void reportLongGc(long collectionTimeSpan) {
		if ( collectionTimeSpan >= 200 ) {
			StringBuffer logStr = new StringBuffer()
					.append("Long GC pass for collector ").append(collector.getName())
					.append(" : ").append(collectionTimeSpan).append(" ms");
			reporter.logWarning(logStr.toString());
		}
	}
}
