/*
 * Runnable that builds a LoadContext from a LoadSessionHandler's settings and starts the load of
 * one session's order. In multi-window mode, a request to load into the current or primary frame
 * becomes LOAD_IN_NEW.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.mainframe.load.LoadRequestType;

class LoadOrderTask implements Runnable
{

    final ViewerSession order;
    final LoadSessionHandler handler;

    LoadOrderTask( LoadSessionHandler loadSessionHandler, ViewerSession order2 )
    {
        super();
        this.handler = loadSessionHandler;
        this.order = order2;
    }

    @Override
    public void run()
    {
        boolean promoteToNewWindow = order.isMultiWindowMode() &&
                                     (
                                         handler.requestType == LoadRequestType.LOAD_IN_CURRENT ||
                                         handler.requestType == LoadRequestType.LOAD_IN_PRIMARY);
        // Example: multi-window mode with LOAD_IN_PRIMARY becomes LOAD_IN_NEW, while single-window
        // mode keeps LOAD_IN_PRIMARY.
        LoadRequestType requestType = promoteToNewWindow ? LoadRequestType.LOAD_IN_NEW : handler.requestType;
        LoadContext loadContext = new LoadContext( requestType, handler.pendingItems, "", handler.getLoadType() );
        // The handler's intelePacs value is passed as loadOrder's local parameter, which selects
        // the local data source when true.
        LoadSessionHandler.loadOrder( order, handler.searchStrategy, loadContext, handler.intelePacs, handler.showFrame );
    }
}
