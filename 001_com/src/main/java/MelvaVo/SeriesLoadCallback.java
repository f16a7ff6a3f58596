package MelvaVo;

import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.viewer.mainframe.load.LoadListener;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;

/**
 * Listener for the location lookup. Successful items are handed to the session's series loader,
 * and failures go back to the owner for reporting.
 */
class SeriesLoadCallback implements LoadListener {

    final SeriesLocationLoader owner;

    SeriesLoadCallback(SeriesLocationLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded(List items, List errors) {
        // Items are sorted into the order of the current data sources and deduplicated, so a
        // series found twice is loaded once.
        List sortedSeries = LoaderUtilities.sortAndDeduplicateSeries(items, LoaderUtilities.currentItems());
        owner.session.getDatasetLoader().loadAll(sortedSeries);
    }

    @Override
    public void onFailed(List errors) {
        owner.reportErrors(errors);
    }

}
