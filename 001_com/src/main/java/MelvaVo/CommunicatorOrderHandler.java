/*
 * Order event listener that sends the order's patient ID and accession number through the
 * communicator on start and does nothing on finish.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

public class CommunicatorOrderHandler extends DataOrderEventListener {
    private final AbstractMessageSender communicator;

    public CommunicatorOrderHandler(AbstractMessageSender communicator) {
        this.communicator = communicator;
    }

    @Override
    protected void onStart(OrderId orderId) {
        communicator.send(orderId.getPatientId(), orderId.getAccessionNumber());
    }

    @Override
    protected void onFinish(OrderId orderId) {
    }
}
