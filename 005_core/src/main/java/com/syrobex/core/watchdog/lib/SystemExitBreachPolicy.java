/*
 * Handles any breach by terminating the JVM with exit status 0.
 */
package com.syrobex.core.watchdog.lib;

public class SystemExitBreachPolicy implements BreachPolicy {

	@Override
	public void mitigatePolicyBreach(Activity breachedActivity, Thread worker) {
		System.exit(0);
	}

}
