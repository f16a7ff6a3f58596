/*
 * Registry variant that attaches and detaches listeners on the owner's connection for received
 * packets, through addPacketListener and removePacketListener.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

class PacketReaderListenerRegistry extends AbstractPacketListenerRegistry {

	PacketReaderListenerRegistry(ChatConnection owner) {
		super(owner);
	}

	@Override
	protected void attachListener(PacketListener listener, PacketFilter filter) {
		getOwner().getConnection().addPacketListener(listener, filter);
	}

	@Override
	protected void detachListener(PacketListener listener) {
		getOwner().getConnection().removePacketListener(listener);
	}

}
