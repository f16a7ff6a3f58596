/*
 * An on/off switch plus add and remove for connection lifecycle listeners.
 */
package com.syrobex.viewer.im.xmpp;

public interface ChatListenerRegistry {
	void setEnabled(boolean enabled);

	void addListener(ConnectionLifecycle listener);

	void removeListener(ConnectionLifecycle listener);
}
