/*
 * Contract for a loader tied to one connection. It loads a volume either synchronously or with a
 * progress monitor, reports its connection state and parameters, and exposes increment and
 * decrement of a reference count.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.io.IOException;

public interface VolumeLoader {
    VolumeDataContext loadVolume(final VolumeLoadingParameters loadingParameters) throws IOException;

    VolumeLoadingProgressMonitor startLoadVolume(final VolumeLoadingParameters loadingParameters,
            final Runnable disconnectRequest) throws IOException;

    void release() throws IOException;

    boolean isConnected();

    ConnectionParameters getConnectionParameters();

    void incrementReference();

    void decrementReference();
}
