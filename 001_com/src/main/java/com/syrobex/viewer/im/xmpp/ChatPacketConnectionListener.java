/*
 * When Smack creates a new connection, logs that and attaches two logging listeners to it, one for
 * packets received and one for packets written, each labeled with the connection id and a
 * direction word.
 */
package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;

class ChatPacketConnectionListener implements ConnectionCreationListener {

	final ChatPacketDebugger debugger;

	ChatPacketConnectionListener(ChatPacketDebugger debugger) {
		this.debugger = debugger;
	}

	public void connectionCreated(XMPPConnection connection) {
		ChatPacketDebugger.log(connection.getConnectionID(), "New XMPPConnection created");

		connection.addPacketListener(
				debugger.createPacketListener(connection.getConnectionID(), "received"),
				debugger.createFilter());
		connection.addPacketWriterListener(
				debugger.createPacketListener(connection.getConnectionID(), "sent"),
				debugger.createFilter());
	}
}
