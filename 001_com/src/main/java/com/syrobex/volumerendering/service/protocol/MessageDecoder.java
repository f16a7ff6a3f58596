/*
 * Cuts the inbound Netty byte stream into VolumeRenderingMessages. It returns null until a whole
 * frame, an 8-byte header plus its payload, is readable, so FrameDecoder keeps the bytes and tries
 * again when more arrive.
 */
package com.syrobex.volumerendering.service.protocol;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Cuts the byte stream into VolumeRenderingMessages once a whole frame (stream type id, length,
 * payload) has arrived.
 */
public class MessageDecoder extends FrameDecoder {
    private static final int HEADER_LENGTH = 8;

    @Override
    protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception {
        if (buffer.readableBytes() < HEADER_LENGTH) {
            return null;
        }
        // getInt at an absolute index leaves the reader index unmoved for
        // readVolumeRenderingMessage. For example, a length of 16 needs 24 readable bytes.
        int payloadLength = buffer.getInt(buffer.readerIndex() + 4);
        if (buffer.readableBytes() < HEADER_LENGTH + payloadLength) {
            return null;
        }
        return ProtocolUtils.readVolumeRenderingMessage(buffer);
    }
}
