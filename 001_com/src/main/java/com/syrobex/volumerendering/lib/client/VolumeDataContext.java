package com.syrobex.volumerendering.lib.client;

import java.io.IOException;

/**
 * A volume loaded on a volume rendering service, local or remote, until it is released.
 */
public interface VolumeDataContext {

    ConnectionParameters getLocation();

    VolumeDescription getVolumeDescription() throws IOException;

    /**
     * Releases the volume on its service; only the first call does so and returns true.
     */
    boolean releaseVolume() throws IOException;

    boolean isReleased();

    boolean isRemote();
}
