package com.syrobex.volumerendering.lib.lookup;

import java.io.Serializable;

/**
 * The host of a volume rendering service that can load a series.
 */
public class VolumeRenderingServiceLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String mLocation;

    public VolumeRenderingServiceLocation(String location) {
        mLocation = location;
    }

    /**
     * The copy the serialization protocol sends in place of the original.
     */
    public VolumeRenderingServiceLocation(VolumeRenderingServiceLocation other) {
        this(other.mLocation);
    }

    public String getLocation() {
        return mLocation;
    }
}
