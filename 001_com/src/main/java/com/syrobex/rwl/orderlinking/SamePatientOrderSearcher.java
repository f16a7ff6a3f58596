/*
 * Fetches all worklist orders, without reports, for one patient id through the worklist service
 * and returns them indexed by their OrderId, for finding orders that might be linked to one being
 * opened.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.List;
import java.util.Map;

public class SamePatientOrderSearcher {

    private final WorklistServices5 mWorklistServices;

    public SamePatientOrderSearcher(WorklistServices5 worklistServices) {
        this.mWorklistServices = worklistServices;
    }

    public Map<OrderId, WorklistOrder> searchOrdersForPatient(String patientId)
            throws ServiceException {

        DebugManager.getDefault().printTrace("OrderLinking query for patient id: " + patientId);
        // A ServiceException from the worklist service is passed to the caller, and orders that
        // share an OrderId make the map creation throw.
        List<WorklistOrder> worklistOrders = mWorklistServices.getOrdersByPatientIdsWithoutReports(ImmutableList
                .of(patientId));

        return OrderLinkingUtilities.createOrderIdToOrderMap(worklistOrders);
    }

}
