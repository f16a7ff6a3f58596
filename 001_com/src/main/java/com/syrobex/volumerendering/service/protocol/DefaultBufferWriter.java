/*
 * Sends each ByteBuffer as one VolumeRenderingMessage of a fixed stream type over a Netty channel.
 * Each write blocks, without interruption, until the write completes, and returns whether it
 * succeeded.
 */
package com.syrobex.volumerendering.service.protocol;

import java.nio.ByteBuffer;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

public class DefaultBufferWriter implements BufferWriter {
    private final StreamType mStreamType;
    private final Channel mChannel;

    public DefaultBufferWriter(StreamType streamType, Channel streamChannel) {
        mChannel = streamChannel;
        mStreamType = streamType;
    }

    @Override
    public boolean write(ByteBuffer byteBuffer) {
        // The ByteBuffer is wrapped rather than copied into a new Netty buffer.
        ChannelBuffer buffer = ChannelBuffers.wrappedBuffer(byteBuffer);
        VolumeRenderingMessage message = new VolumeRenderingMessage(mStreamType, buffer);
        ChannelFuture future = mChannel.write(message);
        // Blocks the caller until the write finishes, ignoring interrupts.
        future.awaitUninterruptibly();
        return future.isSuccess();
    }

    @Override
    public void close() {
        mChannel.close();
    }
}
