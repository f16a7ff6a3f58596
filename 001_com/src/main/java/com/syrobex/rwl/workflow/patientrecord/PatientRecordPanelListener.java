/*
 * Callbacks a patient record panel fires when a patient order is chosen and when the set of the
 * patient's order ids arrives; the adapter leaves both empty, so subclasses override only what
 * they need.
 */
package com.syrobex.rwl.workflow.patientrecord;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;

import java.util.Set;

public interface PatientRecordPanelListener {

    public void patientOrderSelected(UniversalWorkflowItemId orderId, OrderId orderIdToDisplay);

    public void notifyOfNewPriorOrders(UniversalWorkflowItemId id, Set receivedOrders);

    public static class PatientRecordPanelAdapter implements PatientRecordPanelListener {

        public PatientRecordPanelAdapter() {
            super();
        }

        public void patientOrderSelected(UniversalWorkflowItemId orderId, OrderId orderIdToDisplay) {
        }

        public void notifyOfNewPriorOrders(UniversalWorkflowItemId id, Set receivedOrders) {
        }
    }
}
