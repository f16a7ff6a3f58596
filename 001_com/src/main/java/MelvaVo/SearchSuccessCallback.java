/*
 * Success handler for a batch of searches that turns the returned result pages into follow-up
 * loads, after failures are reported.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Reports failed searches, then asks each study of all returned pages for its series.
 */
class SearchSuccessCallback extends CallAdapter
{
    final SeriesLoader owner;

    SearchSuccessCallback(SeriesLoader seriesloader)
    {
        owner = seriesloader;
    }

    @Override
    public void handleSuccess(Object obj)
    {
        java.util.Map map = (java.util.Map)obj;
        SeriesManager.reportFailures(map, owner.session);
        List list = AccumulatingCallListener.extractResults(map);
        java.util.LinkedList linkedlist = new LinkedList();
        java.util.Iterator iterator = list.iterator();
        // Flattens the items of every returned SearchPage into one list, keeping page order.
        do
        if (!iterator.hasNext())
            break;
        else
            linkedlist.addAll(((com.syrobex.viewer.patientsearch.client.search.SearchPage)iterator.next()).getItems());
        while (true);
        // All collected items are started together and share the loader's error listener.
        com.syrobex.viewer.mainframe.load.LoaderUtilities.startAllCallables(linkedlist, owner.createErrorListener());
    }
}
