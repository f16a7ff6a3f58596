package com.syrobex.volumerendering.lib.lookup;

import java.io.Serializable;

/**
 * Options of a volume rendering service lookup; the lookup uses the server's defaults.
 */
public class VolumeRenderingLookupParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    public VolumeRenderingLookupParameters() {
    }

    /**
     * The copy the serialization protocol sends in place of the original.
     */
    public VolumeRenderingLookupParameters(VolumeRenderingLookupParameters other) {
    }
}
