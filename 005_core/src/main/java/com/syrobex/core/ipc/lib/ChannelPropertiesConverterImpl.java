/*
 * Flattens structured socket-channel settings into a string-keyed option map, adding an entry only
 * for each field that is set. The two server converters write backlog, reuseAddress and
 * receiveBufferSize under bare keys, then merge in the child socket settings, whose keys all carry
 * the "child." prefix so they never collide with the server's own entries. The client converters
 * run the same socket and NIO helpers with an empty prefix. The NIO helper builds on the plain
 * socket helper and adds write-buffer and spin-count entries to the map that helper returns.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.collect.Maps;
import com.syrobex.core.ipc.lib.IpcStructures.NioServerSocketChannelProperties;
import com.syrobex.core.ipc.lib.IpcStructures.NioSocketChannelProperties;
import com.syrobex.core.ipc.lib.IpcStructures.ServerSocketChannelProperties;
import com.syrobex.core.ipc.lib.IpcStructures.SocketChannelProperties;

import java.util.Map;

class ChannelPropertiesConverterImpl
        implements ChannelPropertiesConverter {

    /**
     * Prepended to every key produced for accepted (child) connections; for example a child
     * tcpNoDelay of true lands under "child.tcpNoDelay".
     */
    private static final String CHILD_PREFIX = "child.";

    /**
     * Shared by server and socket maps: the server's own entry stays bare while the child's
     * becomes "child.receiveBufferSize", so both can sit in one map.
     */
    private static final String RECEIVE_BUFFER_SIZE = "receiveBufferSize";
    private static final String REUSE_ADDRESS = "reuseAddress";

    private static final String BACKLOG = "backlog";

    @Override
    public Map<String, Object> convertServerProperties(final NioServerSocketChannelProperties properties) {
        Map<String, Object> options = Maps.newHashMap();

        // Absent fields add nothing, so a message with none of these set yields only what the
        // child properties contribute.
        if (properties.hasBacklog()) {
            options.put(BACKLOG, properties.getBacklog());
        }
        if (properties.hasReuseAddress()) {
            options.put(REUSE_ADDRESS, properties.getReuseAddress());
        }
        if (properties.hasReceiveBufferSize()) {
            options.put(RECEIVE_BUFFER_SIZE, properties.getReceiveBufferSize());
        }
        // Runs after the server keys are written; because every child key is prefixed, putAll adds
        // entries without overwriting any of them.
        options.putAll(convertOptions(properties.getChildProperties(), true));
        return options;
    }

    private Map<String, Object> convertOptions(final NioSocketChannelProperties properties,
            final boolean isChild) {

        // Starts from the plain socket map built with the same prefix, so the NIO-only entries
        // below are added to a single map holding both sets.
        Map<String, Object> options = convertOptions(properties.getSocket(), isChild);

        String prefix = isChild ? CHILD_PREFIX : "";
        if (properties.hasWriteBufferHighWaterMark()) {
            options.put(prefix + "writeBufferHighWaterMark", properties.getWriteBufferHighWaterMark());
        }
        if (properties.hasWriteBufferLowWaterMark()) {
            options.put(prefix + "writeBufferLowWaterMark", properties.getWriteBufferLowWaterMark());
        }
        if (properties.hasWriteSpinCount()) {
            options.put(prefix + "writeSpinCount", properties.getWriteSpinCount());
        }
        return options;
    }

    @Override
    public Map<String, Object> convertClientProperties(final SocketChannelProperties properties) {
        // Client maps use no prefix, so keys come out bare, for example "keepAlive".
        return convertOptions(properties, false);
    }

    @Override
    public Map<String, Object> convertClientProperties(final NioSocketChannelProperties properties) {
        return convertOptions(properties, false);
    }

    @Override
    public Map<String, Object> convertServerProperties(final ServerSocketChannelProperties properties) {
        Map<String, Object> options = Maps.newHashMap();

        if (properties.hasBacklog()) {
            options.put(BACKLOG, properties.getBacklog());
        }
        if (properties.hasReuseAddress()) {
            options.put(REUSE_ADDRESS, properties.getReuseAddress());
        }
        if (properties.hasReceiveBufferSize()) {
            options.put(RECEIVE_BUFFER_SIZE, properties.getReceiveBufferSize());
        }
        options.putAll(convertOptions(properties.getChildProperties(), true));
        return options;
    }

    private Map<String, Object> convertOptions(final SocketChannelProperties properties,
            final boolean isChild) {

        String prefix = isChild ? CHILD_PREFIX : "";
        Map<String, Object> options = Maps.newHashMap();

        // The connect timeout is read from the nested channel message, and its key is spelled
        // connectTimeoutMillis while the field is connectTimeoutMs.
        if (properties.getChannel().hasConnectTimeoutMs()) {
            options.put(prefix + "connectTimeoutMillis", properties.getChannel().getConnectTimeoutMs());
        }
        if (properties.hasKeepAlive()) {
            options.put(prefix + "keepAlive", properties.getKeepAlive());
        }
        if (properties.hasReuseAddress()) {
            options.put(prefix + REUSE_ADDRESS, properties.getReuseAddress());
        }
        if (properties.hasSoLinger()) {
            options.put(prefix + "soLinger", properties.getSoLinger());
        }
        if (properties.hasTcpNoDelay()) {
            options.put(prefix + "tcpNoDelay", properties.getTcpNoDelay());
        }

        if (properties.hasReceiveBufferSize()) {
            options.put(prefix + RECEIVE_BUFFER_SIZE, properties.getReceiveBufferSize());
        }
        if (properties.hasSendBufferSize()) {
            options.put(prefix + "sendBufferSize", properties.getSendBufferSize());
        }
        if (properties.hasTrafficClass()) {
            options.put(prefix + "trafficClass", properties.getTrafficClass());
        }
        return options;
    }

}
