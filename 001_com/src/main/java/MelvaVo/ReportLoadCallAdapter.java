/*
 * Receives the combined results of asynchronous series loads started by
 * SearchResultsReportActionHandler. It sorts and deduplicates the series against the current items
 * and passes the list back to the handler, which opens a report for the first entry.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;
import java.util.Map;

class ReportLoadCallAdapter extends CallAdapter {

    final SearchResultsReportActionHandler handler;

    ReportLoadCallAdapter(SearchResultsReportActionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handleSuccess(Object result) {
        Map map = (Map) result;
        List distinctSeries = LoaderUtilities.sortAndDeduplicateSeries(AccumulatingCallListener.extractResults(map),
                LoaderUtilities.currentItems());
        handler.loadModels(distinctSeries);
    }
}
