/*
 * Runs the proxy handshake for the Wavelet proxy type on a Netty channel. sendConnectRequest puts
 * a length-field frame decoder in front of this handler and writes a proxy request naming the
 * client id and the destination host and port. The framed reply is then passed to handleMessage,
 * which checks the message code and status. On success it removes the decoder and replaces this
 * handler with a ConnectionRequestHandler, which continues the connection over the same channel. A
 * wrong code or a rejected status raises an IOException.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.ProxyReplyMessage;
import com.syrobex.lib.j2cprotocol.ProxyRequestMessage;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;

import java.io.DataOutputStream;
import java.io.IOException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferOutputStream;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

/**
 * Connects to proxy for Wavelet type.
 */
public class WaveletProxyConnectionHandler extends ProxyConnectionHandler {
    static final String PIPELINE_KEY = "waveletProxyConnectionHandler";
    private static final String LENGTH_FIELD_DECODER = "lengthFieldDecoder";
    /**
     * Taken from a default reply instance once, so incoming replies are matched against the same
     * code that the message class defines.
     */
    private static final int PROXY_REPLY_MESSAGE_CODE = new ProxyReplyMessage().getCode();

    public WaveletProxyConnectionHandler(ProxyConnectionParameters proxyConnectionParameters,
            ConnectionListener connectionListener) {
        super(proxyConnectionParameters, connectionListener, PIPELINE_KEY);
    }

    @Override
    public boolean useSsl() {
        // The proxy handshake is sent in plain form, without TLS.
        return false;
    }

    @Override
    public void sendConnectRequest(Channel channel) throws IOException {
        // The decoder builds frames of at most 1024 bytes. It reads a 2-byte length at offset 4,
        // after the 2-byte code and 2-byte status. For a 10-byte description the frame is 2 + 2 +
        // 2 + 10 = 18 bytes. It must precede this handler so handleMessage receives a whole reply.
        channel.getPipeline().addBefore(PIPELINE_KEY, LENGTH_FIELD_DECODER,
                new LengthFieldBasedFrameDecoder(1024, 4, 2));
        ProxyConnectionParameters proxyConnectionParameters = getProxyConnectionParameters();
        ProxyRequestMessage proxyRequestMessage = new ProxyRequestMessage(proxyConnectionParameters.getClientId(),
            proxyConnectionParameters.getDestinationHost(), proxyConnectionParameters.getDestinationPort());
        channel.write(serializeProxyRequest(proxyRequestMessage));
    }

    private ChannelBuffer serializeProxyRequest(ProxyRequestMessage proxyRequestMessage) throws IOException {
        ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
        ChannelBufferOutputStream outputStream = new ChannelBufferOutputStream(buffer);
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        try {
            // The code is written as a short before the message body, both into the same buffer.
            // This matches the reply format, which also starts with the code.
            outputStream.writeShort(proxyRequestMessage.getCode());
            proxyRequestMessage.write(dataOutputStream);
        } catch (J2cProtocolException e) {
            throw new IOException("Cannot send ProxyRequestMessage.", e);
        }
        return buffer;
    }

    @Override
    public void handleMessage(Object message, Channel channel) throws IOException {
        // The message is expected to be a buffer holding one complete frame from the length-field
        // decoder added in sendConnectRequest.
        ProxyReplyMessage proxyReplyMessage = readProxyReplyMessage((ChannelBuffer) message);
        checkProxyReplyStatus(proxyReplyMessage);
        DebugManager.getDefault().printTrace("Got ProxyReplyMessage: " + proxyReplyMessage);
        // Runs only after the status check passes, so a rejected request leaves the pipeline
        // unchanged.
        resetPipelineForConnectRequest(channel);
    }

    private void checkProxyReplyStatus(ProxyReplyMessage proxyReplyMessage) throws IOException {
        // any status other than 1 means the proxy rejected the request
        if (proxyReplyMessage.getStatus() != 1) {
            throw new IOException("Proxy request rejected: " + proxyReplyMessage.getDescription()
                    + ", destination host: " + getProxyConnectionParameters().getDestinationHost()
                    + ", destination port: " + getProxyConnectionParameters().getDestinationPort());
        }
    }

    private void resetPipelineForConnectRequest(Channel channel) {
        // The decoder is removed first, so later traffic reaches the connection request handler
        // without being split into proxy reply frames.
        channel.getPipeline().remove(LENGTH_FIELD_DECODER);
        ConnectionRequestHandler connectionRequestHandler = new ConnectionRequestHandler(getProxyConnectionParameters(),
                getConnectionListener());
        channel.getPipeline().replace(PIPELINE_KEY, "connectionRequestHandler", connectionRequestHandler);
        // The new handler is initialised only after it is in the pipeline, so anything it sends
        // goes through the updated pipeline.
        connectionRequestHandler.init(channel);
    }

    private ProxyReplyMessage readProxyReplyMessage(ChannelBuffer message) throws IOException {
        int code = message.readUnsignedShort();
        if (code != PROXY_REPLY_MESSAGE_CODE) {
            throw new IOException("Unexpected code for ProxyReplyMessage: " + code + ", expected "
                    + PROXY_REPLY_MESSAGE_CODE);
        }
        int status = message.readUnsignedShort();
        int len = message.readUnsignedShort();
        byte[] data = new byte[len];
        message.readBytes(data);
        // The description bytes are decoded with the platform default charset.
        String description = new String(data);
        return new ProxyReplyMessage(status, description);
    }
}
