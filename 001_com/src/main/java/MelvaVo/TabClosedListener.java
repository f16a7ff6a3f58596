/*
 * When the worklist reports that an order's last tab closed, switches the session's search frame
 * to its PatientSearch tab. If the session has no search frame, nothing happens.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.SearchFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.workflow.OrderClosingTabListener;

class TabClosedListener implements OrderClosingTabListener
{
    final OrderViewerSystem viewerSystem;

    TabClosedListener(OrderViewerSystem viewerSystem)
    {
        this.viewerSystem = viewerSystem;
    }

    @Override
    public void lastTabClosed(UniversalWorkflowItemId workflowItemIdent)
    {
        // The session is read through the viewer system's package-visible field.
        SearchFrame searchFrame = viewerSystem.session.getSearchFrame();
        if (searchFrame == null)
        {
            return;
        }

        DebugManager.getDefault().printTrace(
                "Setting focus on Search tab since the last patient record tab was closed (" + workflowItemIdent
                        + ") and it was launched from there");
        searchFrame.selectTab("PatientSearch");
    }
}
