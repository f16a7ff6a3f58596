/*
 * Receives the results of an asynchronous search and narrows them with the load initialiser. It
 * loads them into a known frame, or through the session when no frame was found. If the narrowed
 * list is empty, it picks a target frame and asks the initialiser to show its failure.
 * handleFinally hides the glass pane that loadOrder made visible on the frame.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.mainframe.load.SeriesLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoadCallback extends CallAdapter
{

    final LoadInitialiser initialiser;
    final ViewingFrame frame;
    final LoadContext loadContext;
    final DataSource dataSource;
    final ViewerSession order;
    final boolean showFrame;

    LoadCallback( LoadInitialiser initialiser, ViewingFrame frame, LoadContext loadContext,
                  DataSource dataSource, ViewerSession order, boolean showFrame )
    {
        this.initialiser = initialiser;
        this.frame = frame;
        this.loadContext = loadContext;
        this.dataSource = dataSource;
        this.order = order;
        this.showFrame = showFrame;
    }

    public void onResults( ImmutableList list )
    {
        // Copies the immutable results so that filter can remove entries in place.
        List items = new ArrayList( list );
        initialiser.filter( items );
        if( null != frame )
        {
            SeriesLoadUtils.loadIntoFrame( frame, loadContext, items, Collections.singletonList( dataSource ) );
        }
        else
        {
            SeriesLoadUtils.loadSeriesForModels( order, loadContext, items, Collections.singletonList( dataSource ) );
        }
        // The check runs after the load call, so an empty list is still handed to the loader
        // before the failure is shown.
        if( items.size() == 0 )
        {
            ViewingFrame targetFrame = frame;
            if( null == targetFrame )
            {
                // Without a frame, the failure target is chosen from the session's window holder
                // according to the request type.
                targetFrame = LoaderUtilities.selectFrameByType( loadContext.getRequestType(),
                                                                 order.getFrameManager() );
            }
            // Display error message here
            initialiser.showFailure( targetFrame );
        }
    }

    @Override
    public void handleFinally()
    {
        if( null != frame )
        {
            // Only a frame given at construction is touched, and applyFrameFlag does nothing when
            // showFrame is false.
            LoadSessionHandler.applyFrameFlag( frame, false, showFrame );
        }
    }

    @Override
    public void handleSuccess( Object object )
    {
        // Expects the success value to be an ImmutableList; any other type fails the cast with
        // ClassCastException.
        onResults( (ImmutableList) object );
    }
}
