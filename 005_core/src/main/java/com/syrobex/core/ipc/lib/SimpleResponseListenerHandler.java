/*
 * Sits in a Netty upstream pipeline and hands each incoming ProtobufAndMetadata message to an
 * RpcResponseListener. The listener's outcome decides whether this handler forwards the original
 * event, forwards a wrapped RpcResponseEvent, or stops the event here. When a channel opens it is
 * added to the injected group. When it closes, the listener is told before the event moves on. Any
 * exception is logged and closes the channel. Messages of other types are recorded as a warning
 * and passed upstream unchanged.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.ProtobufAndMetadata;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;

/**
 * A {@link ChannelUpstreamHandler} which supports reply handling using an {@link RpcResponseListener} instance.
 * 
 */
public class SimpleResponseListenerHandler extends SimpleChannelUpstreamHandler {
    private final RpcResponseListener mResponseListener;
    private final ChannelGroup mGroup;
    private final ChannelExceptionLogger mLogger;
    private final EventRecorder mEventRecorder;

    /**
     * Injectable constructor.
     * 
     * @param responseListener
     *            A listener that handles replies
     * @param group
     *            A {@link ChannelGroup} to add open channels to
     * @param logger
     *            A {@link ChannelExceptionLogger} which will be used for logging issues
     * @param recorderFactory
     *            A factory for the event recorder of this handler
     */
    @Inject
    SimpleResponseListenerHandler(RpcResponseListener responseListener, @MainChannelGroup ChannelGroup group,
            ChannelExceptionLogger logger, EventRecorderFactory recorderFactory) {
        mResponseListener = Preconditions.checkNotNull(responseListener);
        mGroup = Preconditions.checkNotNull(group);
        mLogger = Preconditions.checkNotNull(logger);
        // The recorder is created for this handler's class, so its warnings are attributed to this
        // class.
        mEventRecorder = recorderFactory.newEventRecorder(this.getClass());
    }

    @Override
    public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
        // The listener hears of the close before later handlers see the event, so it can drop any
        // state it keeps for this channel.
        mResponseListener.channelClosed(ctx);
        ctx.sendUpstream(e);
    }

    @Override
    public void channelOpen(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
        // We always want to know which channels are open
        mGroup.add(ctx.getChannel());
        ctx.sendUpstream(e);
    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent e) {
        // The exception event is not sent upstream, so later handlers never see it; the channel is
        // closed once it has been logged.
        mLogger.log(ctx, e);
        ctx.getChannel().close();
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        Object msg = e.getMessage();
        if (!(msg instanceof ProtobufAndMetadata)) {
            mEventRecorder.warn("3d64aa6e-3099-4951-913f-550a741982cc", "Received an unsupported message");
            ctx.sendUpstream(e);
            return;
        }
        
        ProtobufAndMetadata reply = (ProtobufAndMetadata) msg;
        // The listener decides what the reply means, and its outcome value drives the switch
        // below.
        RpcResponseListener.ListenerOutcome listeningOutcome = mResponseListener.messageReceived(ctx, reply);
        
        switch (listeningOutcome.getOutcomeValue()) {
            case ReplyAccepted:
                // Accepted replies travel on as an RpcResponseEvent that carries the channel,
                // message, remote address and listener outcome, so later handlers can read what
                // the listener concluded.
                ctx.sendUpstream(newEvent(e, listeningOutcome));
                return;
            case ReplyDiscarded:
                // Discarded replies are recorded with the reply as an argument and are not sent
                // upstream, so no later handler sees them.
                mEventRecorder.warn("dce0fd23-f8ee-4e24-adde-9f1b5e39b5f7", "The following reply was discarded:\n{1}",
                        mEventRecorder.newArgument(InfrastructureDomain.remoteCommand, reply));
                return;
            case NoMetadata:
            // NoMetadata and NotAReply both fall through to forward the original, unwrapped event.
            case NotAReply:
                // Untracked so just pass it up the pipeline.
                ctx.sendUpstream(e);
                return;
            default:
                // Any outcome value not handled above fails loudly instead of being silently
                // dropped.
                throw new IllegalStateException("Unknown outcome '" + listeningOutcome + "'");
        }
    }

    private RpcResponseEvent newEvent(MessageEvent e, RpcResponseListener.ListenerOutcome outcome) {
        // The cast holds because newEvent is only reached after messageReceived has checked that
        // the message is a ProtobufAndMetadata.
        return new RpcResponseEvent(e.getChannel(), (ProtobufAndMetadata) e.getMessage(), e.getRemoteAddress(), outcome);
    }
}
