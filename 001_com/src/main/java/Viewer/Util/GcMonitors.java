package Viewer.Util;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.sun.management.GcInfo;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.NotificationEmitter;

/**
 * Utilities for installing garbage collector monitoring into the viewer for sun's GC.<br>
 * When new GC events are detected notifications and warnings are delivered when memory usage
 * or performance is degraded.
 */
public class GcMonitors {
	private static final long LONG_GC_THRESHOLD_MS = 200;
	private static final double HIGH_USAGE_RATIO = 0.90;

	/**
	 * Holds the installed listeners; non-empty means installation already happened.
	 */
	private static List monitors = Lists.newArrayList();

	/**
	 * Installs the listeners for Sun's garbage collector, if available.
	 */
	public static synchronized void installGcMonitors() {
		if (!monitors.isEmpty()) {
			DebugManager.getDefault().printWarning("GC monitors already installed.");
			return;
		}
		List beans = ManagementFactory.getGarbageCollectorMXBeans();

		// One rate-limited logger is shared by all collectors so their warnings are throttled
		// together.
		RateLimitedWarningLogger loggerClone = new RateLimitedWarningLogger();
		for (Iterator iter = beans.iterator(); iter.hasNext();) {
			GarbageCollectorMXBean bean = (GarbageCollectorMXBean) iter.next();
			// Collectors that cannot emit notifications get no listener.
			if (!(bean instanceof NotificationEmitter)) {
				continue;
			}
			NotificationEmitter emitter = (NotificationEmitter) bean;
			GcNotificationListener listener = new GcNotificationListener(bean, loggerClone);
			// No filter is used, so the listener must check the notification type itself.
			emitter.addNotificationListener(listener, null, null);
			
			monitors.add(listener);
		}
	}

	/**
	 * @param info a GC Notification status
	 * @param usageThreshhold the percentage of memory usage as a double (e.g. 85% usage = .85) that indicates
	 * when memory usage is too high
	 * @return A map of pool names to strings describing each of these pools where used/max exceeds the threshhold.
	 */
	static Map findHighUsagePools(GcInfo info, double usageThreshhold) {
		Map onlyHighPools = Maps.newHashMap();
		for (Iterator memIter = info.getMemoryUsageAfterGc().entrySet().iterator(); memIter.hasNext();) {
			Map.Entry memEntry = (Map.Entry) memIter.next();
			// pools without a defined maximum report -1
			if(((MemoryUsage)memEntry.getValue()).getMax()>=0
					&& ((MemoryUsage)memEntry.getValue()).getUsed()>usageThreshhold*((MemoryUsage)memEntry.getValue()).getMax()) {
				StringBuffer buff = new StringBuffer();
				buff.append("[ Pool ");
				buff.append((String)memEntry.getKey()).append(" - high memory usage after GC: ");
				buff.append(MemoryDiagnostics.formatUsage((MemoryUsage)memEntry.getValue()));
				buff.append(" ]");
				onlyHighPools.put(memEntry.getKey(), buff.toString());
			}
		}
		return onlyHighPools;
	}
}
