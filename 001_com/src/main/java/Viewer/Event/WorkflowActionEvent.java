/*
 * Event from a ViewingFrame pairing a LoadContext action with the frame's workflow item id. The
 * constructor is private, so fire is the only way to create one, and it posts the event through
 * the same frame's fireEvent.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

public class WorkflowActionEvent extends EventObject
{
    private final LoadContext action;
    private final UniversalWorkflowItemId workflowItemId;

    private WorkflowActionEvent(ViewingFrame mainframe, LoadContext action)
    {
        super(mainframe);

        this.action = action;

        // Captures the id the frame context holds at construction; later getWorkflowItemId calls
        // do not consult the frame again.
        workflowItemId = mainframe.getFrameContext().getWorkflowItemId();
    }

    public ViewingFrame getMainframe()
    {
        return (ViewingFrame) getSource();
    }

    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return workflowItemId;
    }

    public LoadContext getAction()
    {
        return action;
    }

    public static void fire(ViewingFrame source, LoadContext action)
    {
        source.fireEvent(new WorkflowActionEvent(source, action));
    }
}
