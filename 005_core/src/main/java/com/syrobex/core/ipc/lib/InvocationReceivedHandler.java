/*
 * Registers each opened channel in the main channel group, answers each decoded
 * ProtobufAndMetadata command through the RPC command handler, and logs then closes the channel on
 * any exception. A command's reply is written back on the same channel it arrived on. Messages of
 * any other type pass on unchanged to the next upstream handler.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;

/**
 * Handles incoming commands and adds every opened channel to the main channel group.
 */
public class InvocationReceivedHandler extends SimpleChannelUpstreamHandler {
	private final ChannelGroup mGroup;
	private final ChannelExceptionLogger mLogger;
	private final RpcCommandHandler mCommandHandler;

	@Inject
	InvocationReceivedHandler(
		@MainChannelGroup ChannelGroup group,
		ChannelExceptionLogger logger,
		RpcCommandHandler commandHandler) {
		mGroup = Preconditions.checkNotNull(group);
		mLogger = Preconditions.checkNotNull(logger);
		mCommandHandler = Preconditions.checkNotNull(commandHandler);
	}

	@Override
	public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// The channel joins the group as soon as it opens, before any connect or message, so code
		// holding the group can reach it from the start.
		mGroup.add(ctx.getChannel());
	}

	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) {
		// This must always close the channel

		mLogger.log(ctx, e);

		ctx.getChannel().close();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent event) {
		// Only decoded commands are handled here; anything else continues up the pipeline so later
		// handlers still see it.
		if (!(event.getMessage() instanceof ProtobufAndMetadata)) {
			// not a command, just forward it up the pipeline
			ctx.sendUpstream(event);
			return;
		}

		ProtobufAndMetadata command = (ProtobufAndMetadata)event.getMessage();

		// The request part of the metadata and the payload are passed separately, and the returned
		// reply is written without further checks.
		ProtobufAndMetadata reply = mCommandHandler.handleRequest(ctx, command.getMetadata().getRequest(), command.getProtobuf());

		ctx.getChannel().write(reply);
	}
}
