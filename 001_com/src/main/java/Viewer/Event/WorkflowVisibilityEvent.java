/*
 * Event from a ViewingFrame reporting visibility as true or false, together with the frame's
 * workflow item id, captured once at construction.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WorkflowVisibilityEvent extends EventObject
{
    private boolean visible;
    private final UniversalWorkflowItemId workflowItemId;

    public WorkflowVisibilityEvent(ViewingFrame source, boolean visible)
    {
        super(source);
        workflowItemId = source.getFrameContext().getWorkflowItemId();
        this.visible = visible;
    }

    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return workflowItemId;
    }

    public boolean isVisible()
    {
        return visible;
    }

    @Override
    public String toString()
    {
        // The string form names only the source; visibility and the workflow item id are left out.
        return new ToStringBuilder(this).append("Source", getSource()).toString();
    }
}
