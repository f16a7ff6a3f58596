/*
 * Routes viewer order events to PeerVueCommunicator. Opening an order from the main frame or the
 * data layout sends a dictation message, and a workflow visibility change sends a close. The
 * owning launcher supplies the frame that each call needs.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.MainframeOrderEvent;
import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Layout.DataOrderEvent;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.EventObject;

class PeerVueEventListener implements EventListener
{
    /**
     * The launcher that registered this listener; only its frame is used, read afresh at each
     * event.
     */
    final QiVueLauncher owner;


    PeerVueEventListener(QiVueLauncher owner)
    {
        super();
        this.owner = owner;
    }


    @Override
    public void eventReceived(EventObject event)
    {
        if(event instanceof MainframeOrderEvent)
        {
            final OrderId orderId = ((MainframeOrderEvent)event).getOrderId();
            PeerVueCommunicator.openOrder(new UniversalWorkflowItemId(orderId.getAccessionNumber(),
                    orderId.getPatientId()), owner.getFrame());
        }
        else if(event instanceof DataOrderEvent)
        {
            final DataOrderEvent orderEvent = (DataOrderEvent)event;
            // Only data order events of type 1 open an order; events of any other type are
            // ignored.
            if(orderEvent.getType() == 1)
            {
                PeerVueCommunicator.openOrder(orderEvent.getWorkflowItemId(), owner.getFrame());
            }
        }
        else if(event instanceof WorkflowVisibilityEvent)
        {
            PeerVueCommunicator.closeOrder(((WorkflowVisibilityEvent)event).getWorkflowItemId(), owner.getFrame());
        }
    }
}
