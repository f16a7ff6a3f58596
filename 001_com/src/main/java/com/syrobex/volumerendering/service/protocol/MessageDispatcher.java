/*
 * Last upstream stage of the pipeline. It takes each decoded VolumeRenderingMessage, asks the
 * ConsumerProvider for the MessageConsumer of the message's stream type and passes it the payload.
 * Errors and the closing of the channel go to the ExceptionListener.
 */
package com.syrobex.volumerendering.service.protocol;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

/**
 * Hands the payload of each message to the consumer of its stream, and tells the listener of
 * errors and of the end of the connection.
 */
public class MessageDispatcher extends SimpleChannelUpstreamHandler {

    /**
     * May return null for a stream type that has no consumer; messageReceived treats that as an
     * error.
     */
    public interface ConsumerProvider {
        MessageConsumer getMessageConsumer(StreamType streamType);
    }

    public interface ExceptionListener {
        void exception(Throwable t);

        void disconnected();
    }

    private final ConsumerProvider mConsumerProvider;
    private final ExceptionListener mExceptionListener;

    public MessageDispatcher(ConsumerProvider consumerProvider, ExceptionListener exceptionListener) {
        mConsumerProvider = consumerProvider;
        mExceptionListener = exceptionListener;
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        // The cast holds only when a decoder such as MessageDecoder sits before this handler in
        // the pipeline.
        VolumeRenderingMessage message = (VolumeRenderingMessage) e.getMessage();
        MessageConsumer consumer = mConsumerProvider.getMessageConsumer(message.getStreamType());
        if (consumer == null) {
            // A payload with no consumer is not delivered anywhere; the message fails with this
            // exception instead.
            throw new ConnectionManagementException("No consumer for stream type: " + message.getStreamType());
        }
        consumer.consume(message.getPayload());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
        // Passes on only the cause, so the listener never sees the channel or the event.
        mExceptionListener.exception(e.getCause());
    }

    @Override
    public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // Fires on every close of the channel, whichever side closed it.
        mExceptionListener.disconnected();
    }
}
