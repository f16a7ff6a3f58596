/*
 * Load handler that LoadLifetimeManager registers on its frame; both methods return
 * Cancellable.NULL_INSTANCE.
 */
package Viewer.Gui.Mainframe;

import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.dicomsearch.SeriesLoader;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

class LoadRequestHandler implements SeriesLoader
{
    final LoadLifetimeManager manager;

    LoadRequestHandler(LoadLifetimeManager manager) {
        this.manager = manager;
    }

    @Override
    public Cancellable loadSeriesForRequest(ViewingFrame viewerFrame2, LoadRequestType loadRequestType, List list, List list1)
    {
        return Cancellable.NULL_INSTANCE;
    }

    @Override
    public Cancellable loadSeries(ViewingFrame viewerFrame2, List list, List list1)
    {
        // This is the only effect of a plain load request: if a relevant prior manager is bound,
        // it is told which orders the stacking session already holds.
        manager.updateExistsOnPacs();
        return Cancellable.NULL_INSTANCE;
    }
}
