/*
 * Volume data source that runs each series load in the calling thread through a LocalVolumeLoader.
 * The loader stays in activeLoads under its series UID while load runs, so cancelLoad from another
 * thread can find and cancel it. The entry is removed in a finally block whether the load ends,
 * fails or is cancelled, and isIdle reports whether any load is still in the map.
 */
package Viewer.View3D.Fovia;

import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.service.lib.VolumeDataConsumer;
import com.syrobex.volumerendering.service.lib.VolumeDataSource;
import com.syrobex.volumerendering.service.lib.VolumeDataSourceException;
import com.syrobex.volumerendering.service.protocol.VolumeLoadingParameters;

import java.util.concurrent.ConcurrentHashMap;

public class LocalVolumeDataSource implements VolumeDataSource {
    static String LOCAL_VRS_NAME = "Local VRS";

    /**
     * Maps the SeriesInstanceUID to the active LocalVolumeLoader associated with the load operation.
     */
    private final ConcurrentHashMap activeLoads = new ConcurrentHashMap();

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadSeries( VolumeDataConsumer dataConsumer ) throws VolumeDataSourceException {
        VolumeLoadingParameters parameters = dataConsumer.getVolumeLoadingParameters();
        String seriesInstanceUid = parameters.getSeriesInstanceUid();

        // One load per series UID is expected; this is checked only when assertions are enabled.
        assert !activeLoads.containsKey( seriesInstanceUid ) : "Load operation already in progress for this series " + seriesInstanceUid;

        Logger.getGlobalLogger().log( "663db31a-5056-4657-9b9b-363037711187", VolumeLoadMessage.LOAD_REQUEST,
                parameters.getConnectionId().toString(), seriesInstanceUid, parameters.getSeriesLocation() );
        try {
            LocalVolumeLoader loader = new LocalVolumeLoader( dataConsumer );
            // Registered before load starts, so a concurrent cancelLoad can reach it.
            activeLoads.put( seriesInstanceUid, loader );
            loader.load();
        }
        finally {
            activeLoads.remove( seriesInstanceUid );
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancelLoad( String seriesInstanceUid ) {
        // remove both fetches and unregisters the loader, so a second cancel for the same UID, or
        // one for an unknown UID, does nothing.
        LocalVolumeLoader loader = (LocalVolumeLoader)activeLoads.remove( seriesInstanceUid );
        if( loader != null ) {
            loader.cancel();
        }
    }

    /**
     * Indicates whether there are active volume loading operations.
     * 
     * @return <code>true</code> if no volume load is active, <code>false</code> otherwise.
     */
    boolean isIdle() {
        return activeLoads.isEmpty();
    }
}
