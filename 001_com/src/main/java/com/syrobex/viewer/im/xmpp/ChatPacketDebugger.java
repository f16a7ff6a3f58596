/*
 * Turns per-connection packet logging on or off: while enabled, a creation hook registered with
 * Smack wires logging listeners onto each connection created afterwards, and all output goes to
 * the shared debug log.
 */
package com.syrobex.viewer.im.xmpp;

import com.syrobex.lib.logging.DebugManager;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;

public class ChatPacketDebugger {

	/**
	 * Lazily created by getInstance; the one instance keeps the same hook object, so disabling
	 * removes exactly what enabling added.
	 */
	private static ChatPacketDebugger instance;

	private ConnectionCreationListener connectionListener;

	private ChatPacketDebugger() {
		connectionListener = createConnectionListener();
	}

	/**
	 * Return an instance of {@link ChatPacketDebugger}.
	 *
	 * @return The ChatPacketDebugger instance
	 */
	public static ChatPacketDebugger getInstance() {
		if (instance == null) {
			instance = new ChatPacketDebugger();
		}
		return instance;
	}

	/**
	 * Adds or removes the hook built at construction; connections already created keep the logging
	 * listeners they were given.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			XMPPConnection.addConnectionCreationListener(connectionListener);
		}
		else {
			XMPPConnection.removeConnectionCreationListener(connectionListener);
		}
	}

	private ConnectionCreationListener createConnectionListener() {
		return new ChatPacketConnectionListener(this);
	}

	/**
	 * Prefixes every line with the debugger tag before printing it through the default debug
	 * manager.
	 */
	static void log(String connectionId, String msg) {
		DebugManager.getDefault().printDebug("(ChatPacketDebugger): " + msg);
	}

	PacketListener createPacketListener(String connectionId, String direction) {
		return new LoggingPacketListener(this, connectionId, direction);
	}

	private void logMessage(String connectionId, Message message) {
		log(connectionId, "Chat message received from: " + message.getFrom() + ", ThreadID: "
				+ message.getThread() + ", body: " + message.getBody());
	}

	final PacketFilter createFilter() {
		return new AcceptAllPacketFilter(this);
	}
}
