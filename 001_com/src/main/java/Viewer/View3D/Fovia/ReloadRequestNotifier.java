/*
 * Runnable that passes a reload request for requestedDataset to every listener registered on
 * dataset. notifyReloadRequested builds one with the same object in both roles and runs it through
 * invokeAndWaitFromAnyThread.
 */
package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;

import java.util.Iterator;

class ReloadRequestNotifier implements Runnable {
    final FoviaSourceDataset requestedDataset;
    final FoviaSourceDataset dataset;

    ReloadRequestNotifier( FoviaSourceDataset dataset, FoviaSourceDataset requestedDataset ) {
        this.dataset = dataset;
        this.requestedDataset = requestedDataset;
    }

    @Override
    public void run() {
        for( Iterator iterator = dataset.listeners.iterator(); iterator.hasNext(); ) {
            VolumeSourceDataset.Listener listener = (VolumeSourceDataset.Listener)iterator.next();
            listener.requestReload( requestedDataset );
        }

    }
}
