/*
 * Receives the accumulated result of the series lookup that SeriesLoadTask started. Any requested
 * UID without a found series is reported as missing. If at least one series was found, the builder
 * is registered with the loader and all found series are loaded.
 */
package Viewer.KeyImage;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

class SeriesLoadCallback extends CallAdapter
{
	final Collection seriesUids;
	final KeyImageSeriesBuilder builder;
	
    SeriesLoadCallback(KeyImageSeriesBuilder builder, Collection seriesUids)
    {
    	this.builder = builder;
    	this.seriesUids = seriesUids;
    }
    
	@Override
	public void handleSuccess(Object result)
    {
        Map results = (Map)result;
        List series = AccumulatingCallListener.extractResults(results);
        if (series.size() != seriesUids.size()) {
            List missing = KeyImageSeriesBuilder.missingSeriesUids(seriesUids, series);
            builder.reportMissingSeries(missing);
        }
        if (!series.isEmpty()) {
            // The listener is added before loading starts, so events from this load reach the
            // builder.
            builder.loader.addListener(builder);
            builder.loader.loadAll(series);
        }
    }
	
	@Override
	public void handleException(Exception e)
    {
		Log.exception("Unexpected exception in KeyImageSeriesBuilder", e);
    }
}
