/*
 * Frames outbound VolumeRenderingMessages as a 4-byte stream type id, a 4-byte payload length and
 * the payload, the layout MessageDecoder waits for. Any other object goes down the pipeline
 * unchanged.
 */
package com.syrobex.volumerendering.service.protocol;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Frames a VolumeRenderingMessage as its stream type id, its payload length and the payload, the
 * form ProtocolUtils.readVolumeRenderingMessage reads.
 */
public class MessageEncoder extends OneToOneEncoder {

    @Override
    protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
        if (!(msg instanceof VolumeRenderingMessage)) {
            return msg;
        }
        VolumeRenderingMessage message = (VolumeRenderingMessage) msg;
        // Eight bytes hold the two ints. message.length() must equal the payload's byte count,
        // because the decoder waits for exactly that many bytes after the header; wrappedBuffer
        // joins header and payload into one buffer.
        ChannelBuffer header = ChannelBuffers.buffer(8);
        header.writeInt(message.getStreamType().getStreamTypeId());
        header.writeInt(message.length());
        return ChannelBuffers.wrappedBuffer(header, message.getPayload());
    }
}
