package com.syrobex.core.watchdog.lib;

/**
 * Decides from the latest details whether an activity has breached its policy.
 */
public interface StrokePolicy<T extends ActivityDetails> {

	boolean isBreached(T details);
}
