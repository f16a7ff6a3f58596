package com.syrobex.core.ipc.lib;

import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures.RequestInfo;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Handles requests by calling the corresponding method of the service API.
 */
public interface RpcCommandHandler {
    /**
     * Handles a declared API method call.
     *
     * @param requestInfo The original request information.
     * @param command The command to handle
     * @return The packed result.
     */
    ProtobufAndMetadata handleRequest(ChannelHandlerContext ctx, RequestInfo requestInfo, Message command);
}
