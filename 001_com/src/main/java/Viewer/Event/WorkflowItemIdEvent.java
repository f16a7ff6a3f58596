/*
 * Event from a ViewingFrame carrying that frame's workflow item id.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

public class WorkflowItemIdEvent extends EventObject
{
    private final UniversalWorkflowItemId workflowItemId;

    public WorkflowItemIdEvent(ViewingFrame viewerFrame)
    {
        super(viewerFrame);

        // Read once from the frame context during construction, so the event keeps that id even if
        // the frame's context later holds another.
        workflowItemId = viewerFrame.getFrameContext().getWorkflowItemId();
    }

    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return workflowItemId;
    }
}
