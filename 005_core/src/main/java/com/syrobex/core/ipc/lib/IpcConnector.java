package com.syrobex.core.ipc.lib;

import java.net.SocketAddress;

import org.jboss.netty.channel.ChannelFuture;

/**
 * Connects to a server.
 */
public interface IpcConnector {
	/**
	 * Attempt to connect to a server.
	 *
	 * @param remoteAddress the remote socket address
	 * @return the channel future for this connection
	 */
	ChannelFuture connect(SocketAddress remoteAddress);
}
