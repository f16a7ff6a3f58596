/*
 * A component that can be started and stopped.
 */
package com.syrobex.viewer.im.xmpp;

public interface ConnectionLifecycle {
	void start();

	void stop();
}
