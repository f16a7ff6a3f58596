package com.syrobex.core.watchdog.lib;

import java.util.UUID;

/**
 * Watches started activities: each reports strokes, and a verification tells the monitor of those
 * whose stroke policy is breached.
 */
public interface Watchdog {

	void verifyActivities(Monitor monitor);

	<T extends ActivityDetails> void register(UUID classId, StrokePolicy<T> strokePolicy);

	<T extends ActivityDetails> void taskStarted(T initialTaskDetails, Thread worker);

	void taskStopped(Activity task);

	<T extends ActivityDetails> void stroke(T details);
}
