/*
 * Deferred task that runs one database search for a match when a worker thread calls it and
 * returns the searcher's result; cancel is passed to that same searcher.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

class DatabaseSearchTask implements CancellableCallable {

    final SeriesSearcher database;
    final Match match;
    final DatabaseSearchFactory factory;

    DatabaseSearchTask(DatabaseSearchFactory factory, SeriesSearcher database, Match match) {
        this.factory = factory;
        this.database = database;
        this.match = match;
    }

    public Object call() throws DatabaseException {        
        return database.search(match);
    }

    public void cancel() {
        this.database.cancel();
    }
}
