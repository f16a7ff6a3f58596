/*
 * Adapts a network channel into the blocking read/write channel that the renderer's session uses.
 * Writes go through a buffer writer tagged with the renderer's stream type. Incoming messages
 * reach the queue through the consumer this provider hands out, and reads and peeks take from that
 * queue. Disconnecting closes only the reader, not the network channel.
 */
package com.syrobex.volumerendering.service.protocol;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.jboss.netty.channel.Channel;

/**
 * Runs the renderer's stream over the connection's network channel: what is written goes out as
 * FOVIA_STREAM messages, and the messages of that stream are queued for reading.
 */
public class DefaultCommunicationChannelProvider implements FoviaSession.BlockingCommunicationChannelProvider {
    /**
     * Sets the capacity of the reader's queue of incoming messages.
     */
    private static final int QUEUE_CAPACITY = 1024;

    private final QueuingChannelBufferReader mReader = new QueuingChannelBufferReader(QUEUE_CAPACITY);
    private final BufferWriter mWriter;
    private final Channel mChannel;
    private final BlockingCommunicationChannel mCommunicationChannel = new BlockingCommunicationChannel() {
        @Override
        public void disconnect() {
            mReader.close();
        }

        @Override
        public int read(ByteBuffer buffer) throws IOException {
            return mReader.read(buffer);
        }

        @Override
        public boolean write(ByteBuffer buffer) throws IOException {
            return mWriter.write(buffer);
        }

        @Override
        public boolean isConnected() {
            // Connection state comes from the network channel, so it stays true after disconnect
            // until the channel itself closes.
            return mChannel.isConnected();
        }

        @Override
        public boolean peek() throws IOException {
            return mReader.peek();
        }
    };

    public DefaultCommunicationChannelProvider(Channel channel) {
        mChannel = channel;
        mWriter = new DefaultBufferWriter(StreamType.FOVIA_STREAM, channel);
    }

    @Override
    public BlockingCommunicationChannel getCommunicationChannel() {
        return mCommunicationChannel;
    }

    @Override
    public MessageConsumer getMessageConsumer() {
        return mReader.getMessageConsumer();
    }
}
