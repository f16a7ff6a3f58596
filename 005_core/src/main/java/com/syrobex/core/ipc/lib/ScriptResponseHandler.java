/*
 * Netty 3 upstream handler for the client side of a script call: it routes each decoded reply
 * first to a ScriptResponseAction and then to a ScriptStreamStateAction. Every channel joins the
 * shared main channel group when it opens. For each ProtobufAndMetadata, the ResponseInfo decides
 * whether the response action receives an error or a reply. The reply's stream state then picks
 * the stream-state callback, which either forwards the event up the pipeline or closes the
 * channel.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures.ResponseInfo;
import com.syrobex.common.utilities.lib.CommonStructures.ServiceError;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;

public class ScriptResponseHandler extends SimpleChannelUpstreamHandler {

	/**
	 * Used when no stream-state action is bound: done and stopped close the channel, while normal
	 * and paused forward the message event to the next upstream handler.
	 */
	private static final ScriptStreamStateAction DEFAULT_STREAM_STATE_ACTION = new ScriptStreamStateAction() {

		@Override
		public void stopped(final ChannelHandlerContext thisContext, final MessageEvent e, final ResponseInfo metadata) {
			thisContext.getChannel().close();
		}

		@Override
		public void paused(final ChannelHandlerContext thisContext, final MessageEvent e, final ResponseInfo metadata) {
			thisContext.sendUpstream(e);
		}

		@Override
		public void normal(final ChannelHandlerContext thisContext, final MessageEvent e, final ResponseInfo metadata) {
			thisContext.sendUpstream(e);
		}

		@Override
		public void done(final ChannelHandlerContext thisContext, final MessageEvent e, final ResponseInfo metadata) {
			thisContext.getChannel().close();
		}
	};

	private final ChannelGroup mGroup;
	private final ChannelExceptionLogger mLogger;
	private final EventRecorder mEventRecorder;
	private final ScriptResponseAction mAction;
	private final ScriptStreamStateAction mStreamStateAction;

	@Inject
	ScriptResponseHandler(@MainChannelGroup
	final ChannelGroup group, final ChannelExceptionLogger logger, final ScriptResponseAction action,
			final Optional<ScriptStreamStateAction> streamStateAction, final EventRecorderFactory recorderFactory) {
		mGroup = checkNotNull(group);
		mLogger = checkNotNull(logger);
		mEventRecorder = recorderFactory.newEventRecorder(getClass());

		mAction = checkNotNull(action);
		// An absent Optional falls back to the static default, so mStreamStateAction is never
		// null.
		mStreamStateAction = streamStateAction.isPresent() ? streamStateAction.get() : DEFAULT_STREAM_STATE_ACTION;
	}

	@Override
	public void channelOpen(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
		// The group keeps the channel reachable from outside this handler; the open event is still
		// forwarded so later handlers see it.
		mGroup.add(ctx.getChannel());
		ctx.sendUpstream(e);
	}

	@Override
	public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
		mAction.channelClosed(ctx);
		ctx.sendUpstream(e);
	}

	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) {
		// The exception is logged and the channel closed, and the event is not forwarded, so
		// upstream handlers after this one never see it.
		mLogger.log(ctx, e);
		ctx.getChannel().close();
	}

	@Override
	public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent e) {
		final Object msg = e.getMessage();
		// Any other message type is forwarded unchanged after a warning and reaches neither
		// action.
		if (!(msg instanceof ProtobufAndMetadata)) {
			mEventRecorder.warn("099145ad-7e13-4586-ad5d-b9d21225972c", "Received an unsupported message");
			ctx.sendUpstream(e);
			return;
		}

		final ProtobufAndMetadata reply = (ProtobufAndMetadata) msg;
		final ResponseInfo info = reply.getMetadata().getResponse();
		// The response action always runs before the stream-state callback, so for done or stopped
		// the reply is delivered before the default action closes the channel.
		if (info.hasError()) {
			mAction.errorReceived(ctx, info, info.getError());
		} else {
			mAction.replyReceived(ctx, info, reply.getProtobuf());
		}
		switch (info.getStreamState()) {
			case done:
				mStreamStateAction.done(ctx, e, info);
				return;
			case normal:
				mStreamStateAction.normal(ctx, e, info);
				return;
			case paused:
				mStreamStateAction.paused(ctx, e, info);
				return;
			case stopped:
				mStreamStateAction.stopped(ctx, e, info);
				return;
		}
		// Reached only when the stream state matches none of the cases, since every case returns.
		throw new IllegalStateException("Unknown stream state '" + info.getStreamState() + "'");
	}

	/**
	 * Per-reply callbacks: for one message, errorReceived gets the ServiceError from the metadata,
	 * or else replyReceived gets the decoded protobuf, never both.
	 */
	public static interface ScriptResponseAction {

		/*
		 * Called when the channel is closed, so that the client can perform
		 * any necessary cleanup once the channel is finished with.
		 */

		void channelClosed(ChannelHandlerContext ctx);

		void replyReceived(ChannelHandlerContext ctx, ResponseInfo info, Message protobuf);

		void errorReceived(ChannelHandlerContext ctx, ResponseInfo info, ServiceError error);
	}

	/**
	 * Invoked after the response action with the original event; an implementation decides whether
	 * to call sendUpstream, close the channel, or do neither.
	 */
	public static interface ScriptStreamStateAction {

		void done(ChannelHandlerContext ctx, MessageEvent e, ResponseInfo metadata);

		void normal(ChannelHandlerContext ctx, MessageEvent e, ResponseInfo metadata);

		void paused(ChannelHandlerContext ctx, MessageEvent e, ResponseInfo metadata);

		void stopped(ChannelHandlerContext ctx, MessageEvent e, ResponseInfo metadata);
	}
}
