/*
 * Receives the series found for study-level models, flattens the accumulated results, sorts and
 * deduplicates them against the current items, and feeds them back into the loader's series path
 * through loadWithAccumulation.
 */
package Viewer.Load;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;
import java.util.Map;

class SeriesMapResultHandler extends CallAdapter {

    final ProcessingSeriesLoader processor;

    SeriesMapResultHandler(ProcessingSeriesLoader processor) {
        this.processor = processor;
    }

    @Override
    public void handleSuccess(Object result) {
        Map seriesUids = (Map) result;
        List allSeries = AccumulatingCallListener.extractResults(seriesUids);
        allSeries = LoaderUtilities.sortAndDeduplicateSeries(allSeries, LoaderUtilities.currentItems());        
        processor.loadWithAccumulation(allSeries);
    }
}
