/*
 * Pairs a decoded stream type with its payload buffer, as ProtocolUtils.readVolumeRenderingMessage
 * produces them.
 */
package com.syrobex.volumerendering.service.protocol;

import org.jboss.netty.buffer.ChannelBuffer;

public class VolumeRenderingMessage {
    private final StreamType mStreamType;
    private final ChannelBuffer mPayload;

    public VolumeRenderingMessage(final StreamType streamType, final ChannelBuffer payload) {
        mStreamType = streamType;
        mPayload = payload;
    }

    public StreamType getStreamType() {
        return mStreamType;
    }

    public ChannelBuffer getPayload() {
        return mPayload;
    }

    /**
     * Counts only the bytes not yet read, so this shrinks as the payload is consumed.
     */
    public int length() {
        return mPayload.readableBytes();
    }
}
