package MelvaVo;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

/**
 * Applies loaded results to the store, then reports completion with the notified items.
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
        SeriesManager.reportFailures(map, owner.session);
        java.util.List list = AccumulatingCallListener.extractResults(map);
        // Notifies items against the current items; the returned list is what completion reports.
        java.util.List list1 = com.syrobex.viewer.mainframe.load.LoaderUtilities.notifyItems(list, com.syrobex.viewer.mainframe.load.LoaderUtilities.currentItems());
        owner.notifyComplete(list1);
    }
}
