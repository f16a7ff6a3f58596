/*
 * Receives order events from the workflow controller and passes backgrounded, closed and current
 * events to OrderViewerSystem. OrderViewerSystem forwards them to the worklist listener only when
 * one has been set. Closing confirmation is refused with an IllegalStateException.
 */
package MelvaVo;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;

import java.util.List;

class ViewerListenerForwarder implements WorkflowViewerListener
{
    /**
     * The viewer system whose controller this forwarder is registered on.
     */
    final OrderViewerSystem viewerSystem;

    ViewerListenerForwarder(OrderViewerSystem viewerSystem)
    {
        this.viewerSystem = viewerSystem;
    }

    @Override
    public void orderBackgrounded(OrderEvent orderEvent)
    {
        viewerSystem.notifyOrderBackgrounded(orderEvent);
    }

    @Override
    public void orderClosed(OrderEvent event)
    {
        viewerSystem.notifyOrderClosed(event);
    }

    @Override
    public void orderCurrent(OrderEvent event)
    {
        viewerSystem.notifyOrderCurrent(event);
    }

    /*
     * Closing confirmation is not supported through this forwarding listener.
     */
    @Override
    public List confirmClosing(UniversalWorkflowItemId workflowItemId)
    {
        throw new IllegalStateException("Should not call this");
    }
}
