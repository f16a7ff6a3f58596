/*
 * Starts a location lookup for one series from the event dispatch thread. SeriesLoadCallback then
 * either loads the sorted, deduplicated results through the session's dataset loader or hands
 * failures back to reportErrors.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.viewer.mainframe.load.LoadListener;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.provider.LoadStarter;

import java.util.List;

public class SeriesLocationLoader implements LoadStarter {

    final ViewerSession session;

    public SeriesLocationLoader(ViewerSession session) {
        this.session = Preconditions.checkNotNull(session);
    }

    @Override
    public Cancellable startLoad(DataSet series) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // When hasDataset() or isLoadable() is true, no lookup starts and the shared no-op
        // Cancellable is returned.
        if (series.hasDataset() || series.isLoadable()) {
            return Cancellable.NULL_INSTANCE;
        }

        return LoaderUtilities.startForItems(ImmutableList.of(series), createLoadListener());
    }

    private LoadListener createLoadListener() {
        return new SeriesLoadCallback(this);
    }

    void reportErrors(List<ExecutionException> errors) {
        // An empty error list logs nothing. Otherwise each error is logged and one summary reports
        // the count, so 3 errors give "...location of 3 series...".
        if (errors.isEmpty()) {
            return;
        }
        for (ExecutionException error : errors) {
            Log.exception("Could not get a SeriesLocation", error);
        }
        CentralErrorReporter.getInstance().logMessage(session, "Error getting the series location of " + errors.size() + " series. These series will not be loaded.");
    }
}
