package Viewer.Event;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewerFrame2;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

/**
 * Event that pairs a load context with the frame's workflow item id.
 */
public class WorkflowActionEvent extends EventObject
{
    private final LoadContext action;
    private final UniversalWorkflowItemId workflowItemId;

    /**
     * Private; instances are created and fired only through fire.
     */
    private WorkflowActionEvent(ViewerFrame2 mainframe, LoadContext action)
    {
        super(mainframe);

        this.action = action;

        // Read once here, so later changes to the frame's context do not reach this event.
        workflowItemId = mainframe.getFrameContext().getWorkflowItemId();
    }

    public ViewerFrame2 getMainframe()
    {
        return (ViewerFrame2) getSource();
    }

    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return workflowItemId;
    }

    public LoadContext getAction()
    {
        return action;
    }

    /**
     * Creates the event and fires it through the same frame that is its source.
     */
    public static void fire(ViewerFrame2 source, LoadContext action)
    {
        source.fireEvent(new WorkflowActionEvent(source, action));
    }
}
