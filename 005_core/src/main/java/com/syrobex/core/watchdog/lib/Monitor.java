package com.syrobex.core.watchdog.lib;

/**
 * Told by the watchdog of each activity found in breach, with the thread that works on it.
 */
public interface Monitor {

	void signalBreach(ActivityDetails breachedActivityDetails, Thread worker);
}
