package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

/**
 * Factory of callables which do nothing until a worker thread calls them.
 */
class DatabaseSearchFactory extends BaseSearchFactory {

    /**
     * Create a task for a worker thread to execute, which searches the database for
     * the given match.
     *
     * @see DataModels.SearchFramework.SearchFactory#create(Match, int)
     */
    @Override
    public CancellableCallable create(Match match, int location) {
        // Each task gets its own searcher so that cancelling one search does not affect others.
        SeriesSearcher seriesSearcher = new SeriesSearcher();
        // The location argument is not used.
        return new DatabaseSearchTask(this, seriesSearcher, match);
    }
}
