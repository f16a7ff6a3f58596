/*
 * Runnable that passes a newly set volume data context to each listener registered on a
 * FoviaSourceDataset. setVolumeDataContext creates it only after storing the context and load
 * result, then queues it through EventQueueUtilities.invokeNowOrLater.
 */
package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;

import java.util.Iterator;

class DataContextSetNotifier implements Runnable {
    final VolumeDataContext context;
    final FoviaSourceDataset dataset;

    DataContextSetNotifier( FoviaSourceDataset dataset, VolumeDataContext context ) {
        this.dataset = dataset;
        this.context = context;
    }

    @Override
    public void run() {
        for( Iterator iterator = dataset.listeners.iterator(); iterator.hasNext(); ) {
            VolumeSourceDataset.Listener listener = (VolumeSourceDataset.Listener)iterator.next();
            listener.volumeDataContextSet( context );
        }

    }
}
