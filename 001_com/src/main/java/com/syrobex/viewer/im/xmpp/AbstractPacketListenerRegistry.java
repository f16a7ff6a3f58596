package com.syrobex.viewer.im.xmpp;

import java.util.HashSet;
import java.util.Set;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

/**
 * Provides functionality for a packet listener to reattach itself
 * as well as detach itself.
 *
 */
abstract class AbstractPacketListenerRegistry {

	/**
	 * Kept so listeners can be attached again to a new connection after reconnecting.
	 */
	private final Set<ListenerRegistration> listeners;
	private final ChatConnection owner;

	AbstractPacketListenerRegistry(ChatConnection owner) {
		this.listeners = new HashSet<ListenerRegistration>();
		this.owner = owner;
	}

	protected final ChatConnection getOwner() {
		return owner;
	}

	/**
	 * A listener added again replaces nothing in the set, since equality ignores the filter; its
	 * first filter is kept.
	 */
	final void addListener(PacketListener listener, PacketFilter filter) {
		ListenerRegistration registration = new ListenerRegistration(listener, filter);
		synchronized (listeners) {
			listeners.add(registration);
			attachListener(registration.listener, registration.filter);
		}
	}

	/**
     * Removes a packet listener and detaches it from the connection.
     * @param listener the packet listener to remove.
     **/
	final void removeListener(PacketListener listener) {
		// Filter is null because registrations compare by listener only.
		ListenerRegistration registration = new ListenerRegistration(listener, null);
		synchronized (listeners) {
			listeners.remove(registration);
			detachListener(registration.listener);
		}
	}

	/**
	 * Reattaches all cached listeners to the underlying connection.
	 */
	final void reattachListeners() {
		// Must run on the connection thread.
		owner.checkOnConnectionThread();

		for (ListenerRegistration registration : copyListeners()) {
			attachListener(registration.listener, registration.filter);
		}
	}

	/**
	 * Copied under the lock so attaching runs without holding it.
	 */
	private Set<ListenerRegistration> copyListeners() {
		synchronized (listeners) {
			return new HashSet<ListenerRegistration>(listeners);
		}
	}

	protected abstract void attachListener(PacketListener listener, PacketFilter filter);
	protected abstract void detachListener(PacketListener listener);

}
