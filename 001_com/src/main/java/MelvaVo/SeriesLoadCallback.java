package MelvaVo;

import com.google.common.collect.ImmutableList;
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
        // Items are merged with the session's existing series, sorted and deduplicated, so a
        // series already present is not loaded twice.
        ImmutableList<Series2> sortedSeries = LoaderUtilities.sortAndDeduplicateSeries(owner.session.getExistingSeries(), ImmutableList.copyOf(items));
        owner.session.getSeriesLoader().load(sortedSeries);
    }

    @Override
    public void onFailed(List errors) {
        owner.reportErrors(errors);
    }

}
