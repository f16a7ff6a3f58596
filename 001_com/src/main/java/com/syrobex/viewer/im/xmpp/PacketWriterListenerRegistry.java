/*
 * Registry variant that attaches and detaches listeners on the owner's connection for sent
 * packets, through addPacketWriterListener and removePacketWriterListener.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;

class PacketWriterListenerRegistry extends AbstractPacketListenerRegistry {

	PacketWriterListenerRegistry(ChatConnection owner) {
		super(owner);
	}

	@Override
	protected void attachListener(PacketListener listener, PacketFilter filter) {
		getOwner().getConnection().addPacketWriterListener(listener, filter);
	}

	@Override
	protected void detachListener(PacketListener listener) {
		getOwner().getConnection().removePacketWriterListener(listener);
	}

}
