/*
 * Gates incoming ProtobufAndMetadata commands through the injected CommandStreamControlMap. A
 * command moves upstream only when commandReceived returns true; otherwise it stops here. Messages
 * of other types pass through unchanged. On channel close the map is notified before the event
 * continues.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * A {@link ChannelUpstreamHandler} which maintains stream control credits for the given channel.
 * 
 */
public class StreamControlHandler extends SimpleChannelUpstreamHandler {
    private final CommandStreamControlMap mControlMap;

    /**
     * Injectable constructor.
     */
    @Inject
    StreamControlHandler(CommandStreamControlMap controlMap) {
        mControlMap = Preconditions.checkNotNull(controlMap);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        if (!(e.getMessage() instanceof ProtobufAndMetadata)) {
            ctx.sendUpstream(e);
            return;
        }

        ProtobufAndMetadata message = (ProtobufAndMetadata) e.getMessage();
        // A false result swallows the event, so no later handler sees the command.
        if (mControlMap.commandReceived(ctx, message)) {
            ctx.sendUpstream(e);
        }
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
        mControlMap.channelClosed(ctx);
        ctx.sendUpstream(e);
    }
}
