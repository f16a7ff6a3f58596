package Viewer.Feature;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Collections;
import java.util.List;

public abstract class ViewerFeature
{
    /**
     * This field is public and not final, so any code may replace the session.
     */
    public ViewerSession session;

    public ViewerFeature(ViewerSession session)
    {
        this.session = session;
    }

    public ViewerSession getSession()
    {
        return session;
    }

    /**
     * Does nothing by default; BoundsFeature overrides it to save the frame bounds.
     */
    public void refreshBounds()
    {
    }

    public void onLoad()
    {
    }

    /**
     * Gets the items of the given list that relate to the given workflow item.
     * Returns an empty list by default.
     */
    public List filterItems(UniversalWorkflowItemId id, List items)
    {
        // By default no items match, unlike returning the given list unfiltered.
        return Collections.emptyList();
    }
}
