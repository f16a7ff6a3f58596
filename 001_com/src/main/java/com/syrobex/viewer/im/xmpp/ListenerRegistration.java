/*
 * Pairs a packet listener with its filter for storage in a set. Equality and hash depend on the
 * listener alone, so a registration built with a null filter matches a stored one with any filter,
 * which lets a listener be removed without knowing its filter.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

final class ListenerRegistration {

	final PacketListener listener;
	final PacketFilter filter;

	public ListenerRegistration(PacketListener listener, PacketFilter filter) {
		this.listener = listener;
		this.filter = filter;
	}

	/**
	 * Uses only the listener, consistent with equals; a null listener hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((listener == null) ? 0 : listener.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ListenerRegistration other = (ListenerRegistration) obj;
		if (listener == null) {
			if (other.listener != null) {
				return false;
			}
		} else if (!listener.equals(other.listener)) {
			return false;
		}
		return true;
	}

}
