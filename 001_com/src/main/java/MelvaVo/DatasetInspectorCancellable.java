/*
 * Cancels a running series-location search for a DatasetInspectorManager. If no locations were
 * stored yet, it stores an empty map under the manager's lock, so threads blocked in prefetch wake
 * up and lookups stop throwing.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.SeriesLocationSearch;

import java.util.Collections;

class DatasetInspectorCancellable implements Cancellable {
    final SeriesLocationSearch search;
    final DatasetInspectorManager manager;

    DatasetInspectorCancellable(DatasetInspectorManager manager, SeriesLocationSearch search) {
        this.manager = manager;
        this.search = search;
    }

    @Override
    public void cancel() {
        search.cancel();
        synchronized(manager.lock) {
            if(manager.seriesLocations == null)
                manager.setSeriesLocations(Collections.EMPTY_MAP);
        	}
    }
}
