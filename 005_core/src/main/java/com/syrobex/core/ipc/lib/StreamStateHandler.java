/*
 * Reports each outgoing ProtobufAndMetadata write to the injected CommandStreamControlMap by
 * passing it the metadata's response, then lets the write continue. Writes of any other type pass
 * through untouched.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelDownstreamHandler;

/**
 * A {@link ChannelDownstreamHandler} which maintains streaming control credits for the given the channels.
 * 
 */
public class StreamStateHandler extends SimpleChannelDownstreamHandler {
    private final CommandStreamControlMap mControlMap;

    /**
     * Injectable constructor.
     */
    @Inject
    StreamStateHandler(CommandStreamControlMap controlMap) {
        mControlMap = Preconditions.checkNotNull(controlMap);
    }

    @Override
    public void writeRequested(ChannelHandlerContext ctx, MessageEvent e) {
        if (!(e.getMessage() instanceof ProtobufAndMetadata)) {
            ctx.sendDownstream(e);
            return;
        }

        ProtobufAndMetadata message = (ProtobufAndMetadata) e.getMessage();
        // The map is updated before the write is sent on, and this handler never holds a write
        // back.
        mControlMap.replySent(ctx, message.getMetadata().getResponse());
        ctx.sendDownstream(e);
    }
}
