package MelvaVo;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

/**
 * Reports the failed searches, then hands the series models of the studies found to the loader,
 * which tells each frame of new images and adds the missing series.
 */
class LoadSuccessCallback extends CallAdapter
{
    final SeriesLoader owner;

    LoadSuccessCallback(SeriesLoader seriesloader)
    {
        owner = seriesloader;
    }

    @Override
    public void handleSuccess(Object obj)
    {
        java.util.Map map = (java.util.Map)obj;
        // Failed searches are reported to the user; the series of the others are checked.
        SeriesManager.reportFailures(map, owner.session);
        java.util.List list = AccumulatingCallListener.extractResults(map);
        java.util.List list1 = com.syrobex.viewer.mainframe.load.LoaderUtilities.sortAndDeduplicateSeries(list, com.syrobex.viewer.mainframe.load.LoaderUtilities.currentItems());
        owner.notifyComplete(list1);
    }
}
