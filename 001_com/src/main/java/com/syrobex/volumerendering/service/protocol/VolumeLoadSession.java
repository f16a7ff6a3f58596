/*
 * Base session for the volume-loading stream. Inbound messages reach readMessage through this
 * session's consumer. Each message is routed by its leading load id, either to a registered
 * per-load queue reader or to consumeVolumeLoadMessage, which subclasses override. Outbound data
 * goes through a writer bound to IV_VOLUME_LOADING on the given channel. destroy closes every
 * reader held in the concurrent load map.
 */
package com.syrobex.volumerendering.service.protocol;

import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;

/**
 * Stream session for the volume loading stream.
 */
public abstract class VolumeLoadSession implements StreamSession {

    /**
     * One-byte tags that mark message kinds on this stream. DOUBLE and FLOAT are 8 and 4, the byte
     * sizes of a Java double and float.
     */
    protected static final byte VOLUME_PARAMETERS_MESSAGE_TAG = 1;
    protected static final byte VOLUME_IMAGE_DATA_MESSAGE_TAG = 2;
    protected static final byte VOLUME_LOAD_PROGRESS_MESSAGE_TAG = 3;
    protected static final byte VOLUME_LOAD_FINISHED_TAG = 4;
    protected static final byte VOLUME_LOAD_REQUEST_TAG = 5;
    protected static final byte VOLUME_LOAD_CANCELED_TAG = 6;
    protected static final int DOUBLE = 8;
    protected static final int FLOAT = 4;

    /**
     * Readers keyed by load id. readMessage routes to an entry here, and destroy closes them all.
     * Nothing in this class adds entries.
     */
    protected final Map<Integer, QueuingChannelBufferReader> mLoads = Maps.newConcurrentMap();
    private final BufferWriter mBufferWriter;
    private final MessageConsumer mMessageConsumer;

    public VolumeLoadSession(final Channel channel) {
        mBufferWriter = new DefaultBufferWriter(StreamType.IV_VOLUME_LOADING, channel);
        mMessageConsumer = createMessageConsumer();
    }

    /**
     * The first four bytes of each message indicate the loadId for the load operation.
     * If a reader is registered for that loadId, the rest of the message is passed to it;
     * otherwise it is handed to {@link #consumeVolumeLoadMessage(Integer, ChannelBuffer)}.
     */
    final void readMessage(final ChannelBuffer in) {
        // Reading the id moves in past those 4 bytes, so the reader or the fallback receives only
        // the rest of the body.
        final Integer loadId = in.readInt();
        final QueuingChannelBufferReader loadReader = mLoads.get(loadId);
        if (loadReader != null) {
            // The queue reader stores a copy of the remaining bytes, so in can be reused once this
            // call returns.
            loadReader.getMessageConsumer().consume(in);
        } else {
            try {
                consumeVolumeLoadMessage(loadId, in);
            } catch (UnsupportedEncodingException ex) {
                // A decoding failure is logged and the message is dropped rather than rethrown.
                DebugManager.getDefault().printException("Unable to consume new load message: ", ex);
            }
        }
    }

    /**
     * By default the message is dropped with a warning. Subclasses override this to handle
     * messages for loads that have no registered reader.
     */
    protected void consumeVolumeLoadMessage(final Integer loadId, final ChannelBuffer in)
            throws UnsupportedEncodingException {
        DebugManager.getDefault().printWarning(
                "Dropped data stream message of length: " + in.readableBytes() + ", loadId:" + loadId);
    }

    // For subclasses
    @Override
    public void init() {
    }

    @Override
    public void destroy() {
        // Closing a reader wakes any thread blocked in its read. The readers are not removed from
        // the map.
        for (QueuingChannelBufferReader loadReader : mLoads.values()) {
            loadReader.close();
        }
    }

    @Override
    public MessageConsumer getMessageConsumer() {
        return mMessageConsumer;
    }

    @Override
    public StreamType getStreamType() {
        return StreamType.IV_VOLUME_LOADING;
    }

    protected BufferWriter getBufferWriter() {
        return mBufferWriter;
    }

    private MessageConsumer createMessageConsumer() {
        return new MessageConsumer() {

            // Destroying this consumer does nothing; session cleanup happens in the session's own
            // destroy.
            @Override
            public void destroy() {
            }

            @Override
            public void consume(final ChannelBuffer buffer) {
                readMessage(buffer);
            }
        };
    }

}
