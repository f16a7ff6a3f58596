/*
 * Receives the finished result map from a SeriesLocationSearch and passes it to
 * DatasetInspectorManager.setSeriesLocations. It returns Cancellable.NULL_INSTANCE instead of
 * starting a further search.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.LocatedSeriesSearchFactory;

import java.util.Map;

class SeriesLocationListener implements LocatedSeriesSearchFactory {
    final DatasetInspectorManager manager;

    SeriesLocationListener(DatasetInspectorManager manager) {
        this.manager = manager;
    }

    @Override
    public Cancellable createSearch(Map seriesLocationToSeriesKey) {
        manager.setSeriesLocations(seriesLocationToSeriesKey);
        return Cancellable.NULL_INSTANCE;
    }
}
