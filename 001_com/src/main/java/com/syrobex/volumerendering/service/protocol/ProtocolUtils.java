/*
 * Encodes and decodes the protocol's basic wire values on Netty channel buffers. These are UTF-8
 * strings with a length prefix, string maps with a count prefix that are built from those strings,
 * and a message header made of a stream id and a payload length. The map methods call the string
 * methods for each key and value, so both sides must change the map and string layouts together.
 */
package com.syrobex.volumerendering.service.protocol;

import com.google.common.collect.ImmutableMap;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUtils {

    private static final String CHARSET_NAME = "UTF-8";

    /**
     * The prefix is the UTF-8 byte count, not the char count: "é" is 1 char but gets a prefix of
     * 2.
     */
    public static void writeString(ChannelBuffer buf, String str) throws UnsupportedEncodingException {
        byte[] bytes = str.getBytes(CHARSET_NAME);
        buf.writeInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public static String readString(ChannelBuffer buf) throws UnsupportedEncodingException {
        int size = buf.readInt();
        // The length is checked before allocating, so a negative or oversized prefix cannot
        // allocate a huge array or read past the buffer.
        if (size < 0 || size > buf.readableBytes()) {
            throw new IndexOutOfBoundsException("Invalid string length: " + size);
        }
        byte[] bytes = new byte[size];
        buf.readBytes(bytes);
        return new String(bytes, CHARSET_NAME);
    }

    public static ImmutableMap readPropertiesMap(final ChannelBuffer buf) throws UnsupportedEncodingException {
        int propertiesMapSize = buf.readInt();
        if (propertiesMapSize < 1) {
            return ImmutableMap.of();
        }
        Map<String, String> properties = new HashMap<String, String>();
        for (int i = 0; i < propertiesMapSize; i++) {
            String key = readString(buf);
            String value = readString(buf);
            // If a key appears twice, the value read last wins.
            properties.put(key, value);
        }
        return ImmutableMap.copyOf(properties);
    }

    public static void writePropertiesMap(final ChannelBuffer buf, final Map<String, String> properties) throws UnsupportedEncodingException {
        final int size = properties.size();
        // The count is written even when it is zero, so the reader's readInt stays aligned with
        // the next field.
        buf.writeInt(size);
        if (size < 1) {
            return;
        }
        for (Map.Entry<String, String> entry: properties.entrySet()) {
            writeString(buf, entry.getKey());
            writeString(buf, entry.getValue());
        }
    }

    public static VolumeRenderingMessage readVolumeRenderingMessage(final ChannelBuffer in) {
        final int streamId = in.readInt(); // stream type id
        final int payloadLength = in.readInt();

        final StreamType streamType = StreamType.getEnum(streamId);
        // An id that no StreamType registers gives a null stream type. readSlice shares bytes with
        // in and moves its reader index past the payload.
        final VolumeRenderingMessage msg = new VolumeRenderingMessage(streamType, in.readSlice(payloadLength));
        return msg;
    }
}
