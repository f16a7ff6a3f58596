package com.syrobex.volumerendering.lib.lookup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The volume rendering services that can load a series, best first.
 */
public class VolumeRenderingLookupResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<VolumeRenderingServiceLocation> mAvailableServiceLocations;

    public VolumeRenderingLookupResponse(List<VolumeRenderingServiceLocation> availableServiceLocations) {
        mAvailableServiceLocations = new ArrayList<VolumeRenderingServiceLocation>(availableServiceLocations);
    }

    /**
     * The copy the serialization protocol sends in place of the original.
     */
    public VolumeRenderingLookupResponse(VolumeRenderingLookupResponse other) {
        this(other.mAvailableServiceLocations);
    }

    public List<VolumeRenderingServiceLocation> getAvailableServiceLocations() {
        return mAvailableServiceLocations;
    }
}
