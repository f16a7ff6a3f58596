/*
 * Receives the accumulated results of the per-model callables, flattens the map into a list of
 * loaded series sources, and passes that list with the original model list to matchLoadedSeries.
 */
package Viewer.Load;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.List;
import java.util.Map;

class SeriesListResultHandler extends CallAdapter {

    final List seriesList;

    final ProcessingSeriesLoader processor;

    SeriesListResultHandler(ProcessingSeriesLoader processor, List series) {
        this.processor = processor;
        this.seriesList = series;
    }

    @Override
    public void handleSuccess(Object result) {
        Map dataSourceMap = (Map) result;
        List dataSources = AccumulatingCallListener.extractResults(dataSourceMap);
        processor.matchLoadedSeries(seriesList, dataSources);
    }
}
