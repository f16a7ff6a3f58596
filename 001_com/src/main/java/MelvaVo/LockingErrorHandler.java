/*
 * Handles worklist locking failures, known and unknown alike, with one dialog flow. The user may
 * keep the order open to view images, or close it after a save prompt that lists the order's
 * studies.
 */
package MelvaVo;

import Viewer.Session.SessionDialogs;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

class LockingErrorHandler implements WorklistLockingErrorHandler
{
    final OrderViewerSystem viewerSystem;

    LockingErrorHandler(OrderViewerSystem viewerSystem)
    {
        this.viewerSystem = viewerSystem;
    }

    @Override
    public void lockError(String message, UniversalWorkflowItemId wiid)
    {
        handleLockError(message, wiid);
    }

    @Override
    public void unknownLockingError(String message, UniversalWorkflowItemId wiid)
    {
        handleLockError(message, wiid);
    }

    private void handleLockError(String message, UniversalWorkflowItemId wiid)
    {
        int result = OrderViewerSystem.showViewOrCloseDialog(wiid, message);
        if (result == 0 || result == -1) // User chose to view the images or the dialog was closed
        {
            return;
        }

        // Reached only on the Close Order choice. confirmClosing throws if no viewer listener has
        // been set on the viewer system. The order is closed only when the closing dialog returns
        // true.
        if (SessionDialogs.showClosingDialog(null, viewerSystem.confirmClosing(wiid), null, "Save modified items?", "Closing order "
                + wiid.getAccessionNumber(), "Close", true, true))
        {
            viewerSystem.closeOrder(wiid);
        }
    }
}
