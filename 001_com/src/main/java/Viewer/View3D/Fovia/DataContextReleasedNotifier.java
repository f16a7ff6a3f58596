/*
 * Runnable that hands one released volume data context to each listener registered on a
 * FoviaSourceDataset. releaseVolumeDataContext builds one after the context's volume is released
 * and queues it through EventQueueUtilities.invokeNowOrLater.
 */
package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

import java.util.Iterator;

class DataContextReleasedNotifier implements Runnable {
    final FoviaVolumeDataContext context;
    final FoviaSourceDataset dataset;

    DataContextReleasedNotifier( FoviaSourceDataset dataset, FoviaVolumeDataContext context ) {
        this.dataset = dataset;
        this.context = context;
    }

    @Override
    public void run() {
        // The set is read here without copying, so listeners are expected not to add or remove
        // themselves from inside the callback.
        for( Iterator iterator = dataset.listeners.iterator(); iterator.hasNext(); ) {
            VolumeSourceDataset.Listener listener = (VolumeSourceDataset.Listener)iterator.next();
            listener.volumeDataContextReleased( context );
        }

    }
}
