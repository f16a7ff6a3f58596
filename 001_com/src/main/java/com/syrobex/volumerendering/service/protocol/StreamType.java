/*
 * Gives each stream kind the integer id carried in message headers, and looks a constant up again
 * from its id.
 */
package com.syrobex.volumerendering.service.protocol;

import java.util.HashMap;
import java.util.Map;

public enum StreamType {
    CONNECTION_MANAGEMENT_STREAM(0x6AAAAAAA),
    FOVIA_STREAM(2),
    CONTROL_STREAM(3),
    IV_VOLUME_LOADING(4);

    private static final Map<Integer, StreamType> LOOKUP_MAP = new HashMap<Integer, StreamType>();

    private final int mStreamTypeId;

    private StreamType(final int id) {
        this.mStreamTypeId = id;
    }

    public int getStreamTypeId() {
        return mStreamTypeId;
    }

    /**
     * Returns null for an id that no constant registers, such as 1.
     */
    public static StreamType getEnum(final int streamId) {
        return LOOKUP_MAP.get(streamId);
    }

    static {
        // The map is filled here because enum constructors cannot use the non-constant static map
        // while the constants are being created.
        LOOKUP_MAP.put(CONNECTION_MANAGEMENT_STREAM.getStreamTypeId(), CONNECTION_MANAGEMENT_STREAM);
        LOOKUP_MAP.put(FOVIA_STREAM.getStreamTypeId(), FOVIA_STREAM);
        LOOKUP_MAP.put(CONTROL_STREAM.getStreamTypeId(), CONTROL_STREAM);
        LOOKUP_MAP.put(IV_VOLUME_LOADING.getStreamTypeId(), IV_VOLUME_LOADING);
    }
}
