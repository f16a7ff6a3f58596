package com.syrobex.core.watchdog.lib;

/**
 * What to do when an activity breaches its policy.
 */
public interface BreachPolicy {

	void mitigatePolicyBreach(Activity breachedActivity, Thread worker);
}
