/*
 * Callable that asks the shared JX2 bridge in JX2Client.client to change study, using the order's
 * patient ID and accession number plus an extra study parameter. It returns null and runs through
 * JX2Client.invoke.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

import java.util.concurrent.Callable;

final class ChangeStudyCall implements Callable {
    final OrderId order;
    final String studyParameter;

    ChangeStudyCall(OrderId order, String studyParameter) {
        this.order = order;
        this.studyParameter = studyParameter;
    }

    @Override
    public Object call() throws Exception {
        JX2Client.client.changeStudy(this.order.getPatientId(), this.order.getAccessionNumber(),
            this.studyParameter);
        return null;
    }
}
