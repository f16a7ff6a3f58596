package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.Set;

/**
 * Static lookups of the viewer frame that shows a workflow item.
 */
public final class OrderFrameFinder
{
    private OrderFrameFinder()
    {
    }

    /**
     * @return a frame matching the workflowItem id, or null if none could be found.
     */
    public static ViewingFrame findOrderFrame(ViewerSession session, UniversalWorkflowItemId workflowItemId)
    {
        Predicate matchingPredicate = LoaderUtilities.matchWorkflowItem(workflowItemId);

        // Returns the first match in the set's iteration order; if several frames match, which one
        // is returned is not defined.
        for (ViewingFrame f : (Set<ViewingFrame>) session.getMainframeWindows())
        {
            if (matchingPredicate.apply(f))
            {
                return f;
            }
        }

        return null;
    }

    /**
     * Indicates whether the session contains an order frame for the order passed as parameter.
     * 
     * @return true if the passed order is represented by a tab in the session.
     */
    public static boolean hasOrderFrame(ViewerSession session, UniversalWorkflowItemId order)
    {
        return (findOrderFrame(session, order) != null);
    }
}
