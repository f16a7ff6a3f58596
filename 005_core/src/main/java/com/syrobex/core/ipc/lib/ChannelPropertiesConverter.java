package com.syrobex.core.ipc.lib;

import java.util.Map;

/**
 * Generic interface for converting IPC channel properties structure to Netty specific map.
 *
 */
public interface ChannelPropertiesConverter {

    /**
     * Converts client socket properties to a Netty specific map.
     */
    Map<String, Object> convertClientProperties(IpcStructures.SocketChannelProperties clientSocketProperties);

    /**
     * Converts client NIO socket properties to a Netty specific map.
     */
    Map<String, Object> convertClientProperties(IpcStructures.NioSocketChannelProperties nioClientSocketProperties);

    /**
     * Converts server socket properties to a Netty specific map.
     */
    Map<String, Object> convertServerProperties(IpcStructures.ServerSocketChannelProperties serverSocketProperties);

    /**
     * Converts server NIO socket properties to a Netty specific map.
     */
    Map<String, Object> convertServerProperties(
            IpcStructures.NioServerSocketChannelProperties nioServerSocketProperties);
}
