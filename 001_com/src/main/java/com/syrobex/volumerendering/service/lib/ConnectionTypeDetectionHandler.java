package com.syrobex.volumerendering.service.lib;

import com.syrobex.volumerendering.service.protocol.ConnectRequest;
import com.syrobex.volumerendering.service.protocol.ConnectionManagementException;
import com.syrobex.volumerendering.service.protocol.ConnectionSetupMessageFactory;
import com.syrobex.volumerendering.service.protocol.MessageDecoder;
import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.MessageEncoder;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeRenderingMessage;
import com.syrobex.volumerendering.service.protocol.VolumeRenderingSslContextFactory;

import java.util.UUID;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.jboss.netty.handler.ssl.SslHandler;

/**
 * First handler of an accepted connection. It reads the encryption type message, puts an SSL
 * handler in front when the client asks for one, then frames the stream into messages and waits
 * for the connect request; the reply opens the connection's stream sessions, and from then on the
 * messages are dispatched to them.
 */
class ConnectionTypeDetectionHandler extends FrameDecoder {
    private final UUID mConnectionId;
    private final StreamSessionFactory mObjectFactory;

    ConnectionTypeDetectionHandler(UUID connectionId, StreamSessionFactory objectFactory) {
        mConnectionId = connectionId;
        mObjectFactory = objectFactory;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        if (!ConnectionSetupMessageFactory.validateEncryptionTypeMessagePrefix(buffer)) {
            throw new ConnectionManagementException("Unexpected first message from " + channel.getRemoteAddress());
        }
        if (buffer.readableBytes() < ConnectionSetupMessageFactory.getEncryptionTypeMessageLength()) {
            return null;
        }
        VolumeRenderingMessage message = com.syrobex.volumerendering.service.protocol.ProtocolUtils.readVolumeRenderingMessage(buffer);
        boolean useSsl = ConnectionSetupMessageFactory.isSslEncryptionTypeMessage(message.getPayload());

        ChannelPipeline pipeline = ctx.getPipeline();
        if (useSsl) {
            pipeline.addFirst("ssl", new SslHandler(VolumeRenderingSslContextFactory.createServerEngine()));
        }
        pipeline.addLast("volumeRenderingMessageEncoder", new MessageEncoder());
        pipeline.addLast("volumeRenderingMessageDecoder", new MessageDecoder());
        pipeline.addLast("connectRequestHandler", new ConnectRequestHandler());
        pipeline.remove(this);
        // What followed the encryption type message in the same read goes on to the new handlers.
        if (useSsl && buffer.readable()) {
            // Encrypted bytes must enter at the head of the pipeline so the SSL handler sees them.
            Channels.fireMessageReceived(channel, buffer.readBytes(buffer.readableBytes()));
            return null;
        }
        return buffer.readable() ? buffer.readBytes(buffer.readableBytes()) : null;
    }

    /**
     * Answers the connect request, then hands the connection over to its stream sessions.
     */
    private class ConnectRequestHandler extends SimpleChannelUpstreamHandler {
        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
            VolumeRenderingMessage message = (VolumeRenderingMessage) e.getMessage();
            if (message.getStreamType() != StreamType.CONNECTION_MANAGEMENT_STREAM) {
                throw new ConnectionManagementException("Unexpected message type: " + message.getStreamType());
            }
            ConnectRequest request = ConnectionSetupMessageFactory.readConnectRequest(message.getPayload());
            Channel channel = ctx.getChannel();
            final ServerConnection connection = new ServerConnection(mConnectionId, request.getClientId(), channel, mObjectFactory);
            channel.write(ConnectionSetupMessageFactory.handleConnectRequest(request, mConnectionId));
            connection.establishedConnection();
            ctx.getPipeline().replace(this, "volumeRenderingMessageDispatcher",
                    new MessageDispatcher(connection.getMessageConsummers(), new MessageDispatcher.ExceptionListener() {
                        @Override
                        public void exception(Throwable t) {
                            connection.exception(t);
                        }

                        @Override
                        public void disconnected() {
                            connection.close();
                        }
                    }));
        }
    }
}
