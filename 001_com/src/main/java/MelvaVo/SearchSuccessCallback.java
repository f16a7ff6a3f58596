package MelvaVo;

import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Applies search results to the loader's store, then reports every item from all returned pages.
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
        // Results are applied to the store before listeners hear of the items.
        SeriesManager.reportFailures(map, owner.session);
        List list = AccumulatingCallListener.extractResults(map);
        java.util.LinkedList linkedlist = new LinkedList();
        java.util.Iterator iterator = list.iterator();
        // Flattens the items of every returned page into one list, keeping page order.
        do
        if (!iterator.hasNext())
            break;
        else
            linkedlist.addAll(((com.syrobex.viewer.patientsearch.client.search.SearchPage)iterator.next()).getItems());
        while (true);
        // The session's series take the data sources found; the temporary set's view references
        // are released afterwards.
        AreaSeriesSource sessionSeries = owner.getListener();
        com.syrobex.viewer.mainframe.load.LoaderUtilities.notifyItems(linkedlist, sessionSeries);
        sessionSeries.clear();
    }
}
