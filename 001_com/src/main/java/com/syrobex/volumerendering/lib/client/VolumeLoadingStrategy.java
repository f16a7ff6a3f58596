/*
 * Cancellable per-load policy that says whether a volume can be loaded or needs reloading, and
 * supplies the operation key and loading parameters.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

public interface VolumeLoadingStrategy extends Cancellable {
    boolean canBeLoaded();

    boolean needsVolumeReload();

    boolean isCancelled();

    VolumeLoadOperationKey getVolumeLoadOperationKey();

    VolumeLoadingParameters getVolumeLoadingParameters();
}
