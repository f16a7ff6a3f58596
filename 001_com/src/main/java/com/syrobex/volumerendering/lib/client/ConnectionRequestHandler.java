/*
 * Runs the client side of the connection handshake as a Netty upstream handler. On connect it
 * inserts the message encoder and decoder ahead of itself and writes the encryption-type message.
 * Once that write succeeds, it either adds TLS and writes the ConnectRequest after the handshake,
 * or writes the ConnectRequest directly. The first reply, on the connection-management stream,
 * carries the connection id. The handler reports that id to the listener and then puts a
 * MessageDispatcher in its own pipeline slot. Exceptions and disconnects are forwarded to the same
 * listener, both before and after that swap.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.NetworkMessage;
import com.syrobex.volumerendering.service.protocol.ConnectReply;
import com.syrobex.volumerendering.service.protocol.ConnectionManagementException;
import com.syrobex.volumerendering.service.protocol.ConnectionSetupMessageFactory;
import com.syrobex.volumerendering.service.protocol.MessageDecoder;
import com.syrobex.volumerendering.service.protocol.MessageDispatcher;
import com.syrobex.volumerendering.service.protocol.MessageEncoder;
import com.syrobex.volumerendering.service.protocol.StreamType;
import com.syrobex.volumerendering.service.protocol.VolumeRenderingMessage;
import com.syrobex.volumerendering.service.protocol.VolumeRenderingSslContextFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.ssl.SslHandler;

public class ConnectionRequestHandler extends SimpleChannelUpstreamHandler {
    /**
     * setupFramer and messageReceived use the literal "connectionRequestHandler", so the handler
     * must be registered in the pipeline under this exact name.
     */
    public static final String PIPELINE_KEY = "connectionRequestHandler";

    final ProxyConnectionParameters mConnectionParameters;
    private final ConnectionListener mConnectionListener;

    public ConnectionRequestHandler(ProxyConnectionParameters connectionParameters, ConnectionListener connectionListener) {
        mConnectionParameters = connectionParameters;
        mConnectionListener = connectionListener;
    }

    @Override
    public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        init(ctx.getChannel());
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
        // Logs the cause with the session id, destination host and port, then forwards it; for
        // ClientConnection's listener this closes the connection.
        Logger.getGlobalLogger().log("e33d464b-70b5-416a-91ef-163c9aeb1c1d", NetworkMessage.CLIENT_CONNECTION_REQUEST_EXCEPTION, e.getCause(), mConnectionParameters.getSessionId(), mConnectionParameters.getDestinationHost(), Integer
                .toString(mConnectionParameters.getDestinationPort()));
        mConnectionListener.exception(e.getCause());
    }

    @Override
    public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        mConnectionListener.disconnected();
    }

    /**
     * The framer must be installed before initConnection writes, so the encryption-type message
     * passes through the message encoder.
     */
    void init(Channel channel) {
        boolean useSsl = mConnectionParameters.useSsl();
        setupFramer(channel.getPipeline());
        initConnection(channel, useSsl);
    }

    private void initConnection(final Channel channel, final boolean useSsl) {
        sendEncryptionTypeMessage(channel, useSsl).addListener(new ChannelFutureListener() {
            public void operationComplete(ChannelFuture future) throws Exception {
                // This runs when the write completes. The SSL decision is made only after the
                // server has received the plain-text encryption-type message.
                if (future.isSuccess()) {
                    if (useSsl) {
                        initWithSsl(channel);
                    } else {
                        try {
                            initNormal(channel);
                        } catch (UnsupportedEncodingException e) {
                            throw new IOException("Error while sending a ConnectRequest.", e);
                        }
                    }
                    // Logged only after the encryption-type message was written, for both the SSL
                    // and the plain branch.
                    com.syrobex.volumerendering.lib.logging.Logger.getGlobalLogger().log("c4b3bf3c-6a8b-43e7-b05d-714687539063", NetworkMessage.ATTEMPT_TCP_CONNECTION, mConnectionParameters.getSessionId(), mConnectionParameters.getDestinationHost());
                } else {
                    throw new IOException("Error while sending the EncryptionTypeMessage", future.getCause());
                }
            }
        });
    }

    private ChannelFuture sendEncryptionTypeMessage(Channel channel, boolean useSsl) {
        return channel.write(ConnectionSetupMessageFactory.getEncryptionTypeMessage(useSsl));
    }

    final VolumeRenderingMessage getConnectRequest(String localAddress) throws UnsupportedEncodingException {
        return ConnectionSetupMessageFactory.getConnectRequest(mConnectionParameters.getClientId(), mConnectionParameters.getSessionId(), mConnectionParameters.getUsername(), localAddress);
    }

    @Override
    public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
        VolumeRenderingMessage msg = (VolumeRenderingMessage) e.getMessage();
        StreamType streamType = msg.getStreamType();
        ChannelBuffer payload = msg.getPayload();
        // Only a connection-management reply is expected while this handler is in the pipeline.
        // Any other stream type throws, which Netty delivers to exceptionCaught and so to the
        // listener.
        if (streamType == StreamType.CONNECTION_MANAGEMENT_STREAM) {
            ConnectReply connectReply = ConnectionSetupMessageFactory.readConnectReply(payload);
            Logger.getGlobalLogger().log("8c2bfa68-c822-4581-ade1-4d13d561bb35", NetworkMessage.NEW_TCP_CONNECTION, connectReply.getConnectionId().toString());
            // The listener is notified before the pipeline swap. Sessions therefore exist before
            // the dispatcher starts asking the consumer provider for them.
            mConnectionListener.connectionEstablished(ctx.getChannel(), connectReply.getConnectionId());
            // The dispatcher takes this handler's place, after the decoder, so every later message
            // goes to the per-stream consumers instead of back here.
            ctx.getPipeline().replace("connectionRequestHandler", "volumeRenderingMessageDispatcher", new MessageDispatcher(mConnectionListener.getMessageConsumerProvider(), getExceptionListener(mConnectionListener)));
        } else {
            throw new ConnectionManagementException("Unexpected message type: " + streamType);
        }
    }

    final void initNormal(Channel channel) throws UnsupportedEncodingException {
        channel.write(getConnectRequest(getLocalAddress(channel)));
    }

    private void setupFramer(ChannelPipeline pipeline) {
        // Each addBefore inserts directly ahead of this handler, giving the order encoder,
        // decoder, then this handler.
        pipeline.addBefore("connectionRequestHandler", "volumeRenderingMessageEncoder", new MessageEncoder());
        pipeline.addBefore("connectionRequestHandler", "volumeRenderingMessageDecoder", new MessageDecoder());
    }

    final void initWithSsl(final Channel channel) {
        SSLEngine engine = VolumeRenderingSslContextFactory.createClientEngine();
        engine.setUseClientMode(true);
        
        SslHandler handler = new SslHandler(engine);
        // Added first, so TLS sits closest to the socket, beneath the encoder and decoder.
        // Everything written after this point is encrypted.
        channel.getPipeline().addFirst("ssl", handler);
        
        handler.handshake().addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // The ConnectRequest is sent only after a successful handshake. On failure the
                    // channel is closed instead, which reaches the listener through
                    // channelDisconnected.
                    channel.write(getConnectRequest(getLocalAddress(channel)));
                } else {
                    DebugManager.getDefault().printException("Failed SSL handshake", future.getCause());
                    channel.close();
                }
            }
        });
    }

    /**
     * A loopback local address is replaced by InetAddress.getLocalHost(), so the service gets the
     * host's address instead of 127.0.0.1. If that lookup fails, the loopback address is kept. A
     * non-IP socket address falls back to its toString().
     */
    static String getLocalAddress(Channel channel) {
        SocketAddress address = channel.getLocalAddress();
        if (address instanceof InetSocketAddress) {
            InetAddress inetAddress = ((InetSocketAddress)address).getAddress();
            if (inetAddress.isLoopbackAddress()) {
                try {
                    inetAddress = InetAddress.getLocalHost();
                } catch (UnknownHostException e) {
                    // fall through
                }
            }
            return inetAddress.getHostAddress();
        } else {
            return address.toString();
        }
    }

    /**
     * Passed to the dispatcher, so failures and disconnects after the handshake still reach the
     * same ConnectionListener that this handler used.
     */
    private static MessageDispatcher.ExceptionListener getExceptionListener(final ConnectionListener connectionListener) {
        return new MessageDispatcher.ExceptionListener() {
            @Override
            public void exception(Throwable t) {
                connectionListener.exception(t);
            }

            @Override
            public void disconnected() {
                connectionListener.disconnected();
            }
        };
    }
}
