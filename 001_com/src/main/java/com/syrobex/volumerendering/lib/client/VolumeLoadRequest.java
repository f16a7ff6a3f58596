/*
 * Starts one volume load on the processing thread. The strategy supplies the operation key and the
 * loading parameters, and a volume rendering service is selected for the connection location. A
 * VolumeLoadOperation is then built from that service's loader, with a callback that disconnects
 * from the service.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

class VolumeLoadRequest implements Runnable {
    final VolumeLoaderManager mVolumeLoaderManager;
    final ConnectionParameters mVolumeLocation;
    private final VolumeLoadingStrategy mStrategy;
    private final VolumeLoadOperationManager mVolumeLoadOperationManager;

    VolumeLoadRequest(VolumeLoaderManager volumeLoaderManager, ConnectionParameters volumeLocation,
            VolumeLoadingStrategy strategy, VolumeLoadOperationManager volumeLoadOperationManager) {
        mVolumeLoaderManager = volumeLoaderManager;
        mVolumeLocation = volumeLocation;
        mVolumeLoadOperationManager = volumeLoadOperationManager;

        mStrategy = strategy;
    }

    public void run() {
        assert VolumeRenderingServiceManager.inProcessingThread();

        assert mStrategy.canBeLoaded();

        VolumeLoadOperationKey key = mStrategy.getVolumeLoadOperationKey();

        VolumeLoadOperation existingOperation = VolumeLoadOperation.get(key);
        // This is checked only by assertion: no operation may already be registered under this key
        // when a load starts.
        assert null == existingOperation : "An existing volume load operation is in progress!";

        VolumeLoadingParameters loadParameters = mStrategy.getVolumeLoadingParameters();

        VolumeRenderingService vrs = VolumeRenderingServiceManager.selectVolumeRenderingService(mVolumeLocation);

        VolumeLoader volumeLoader = vrs.getVolumeLoader();
        VolumeLoadOperation volumeLoadOp = new VolumeLoadOperation(volumeLoader, key, mVolumeLoadOperationManager,
                loadParameters, createDisconnectRequest());

        // This is checked after the operation is built, so a cancel that arrived during setup
        // still reaches the new operation.
        if (mStrategy.isCancelled()) {
            volumeLoadOp.cancel();
        }
    }

    private Runnable createDisconnectRequest() {
        return new Runnable() {
            public void run() {
                VolumeRenderingServiceManager.disconnectFromVrs(mVolumeLocation, mVolumeLoaderManager);
            }
        };
    }

}
