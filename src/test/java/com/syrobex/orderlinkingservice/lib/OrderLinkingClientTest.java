/*
 * Checks that a client from OrderLinkingClient, declared as OrderLinkingService1, reaches an
 * OrderLinkingService2 implementation on a loopback Hessian server and gets WorkflowItemId lists
 * back intact. The server side links orders by patient id. Querying one order returns every order
 * of the same patient, the queried order included.
 */
package com.syrobex.orderlinkingservice.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderLinkingClientTest {

    /**
     * Created by the test itself rather than in a setup method, and stopped after each test by
     * stopServer.
     */
    private LoopbackHessianServer mServer;

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Stands in for the server: an order is linked with the orders of the same patient.
     */
    private static class LinkingStandIn implements OrderLinkingService2 {
        /**
         * Three orders: A1 and A2 belong to patient P1, B1 to patient P2.
         */
        private final List mOrders = Arrays.asList(new WorkflowItemId("A1", "P1"), new WorkflowItemId("A2", "P1"),
                new WorkflowItemId("B1", "P2"));

        @Override
        public List queryLinkingInformation(WorkflowItemId itemId) {
            List linked = new ArrayList();
            for (Object order : mOrders) {
                // Matching uses the patient id only, so the accession number of the queried item
                // plays no part.
                if (((WorkflowItemId) order).getPatientId().equals(itemId.getPatientId())) {
                    linked.add(order);
                }
            }
            return linked;
        }

        @Override
        public List queryLinkingInformationBatch(List workflowItemIds) {
            List all = new ArrayList();
            for (Object itemId : workflowItemIds) {
                // Results are concatenated without removing duplicates, so two ids of the same
                // patient yield that patient's orders twice.
                all.addAll(queryLinkingInformation((WorkflowItemId) itemId));
            }
            return all;
        }

        @Override
        public List queryPredefinedLinking(List linkingParameters) throws ServiceException {
            throw new ServiceException("No predefined links");
        }
    }

    @Test
    public void linkedOrderIdsCrossTheWireAsTransferObjects() throws Exception {
        mServer = new LoopbackHessianServer("WorklistService/WorklistService", OrderLinkingProtocol2.getInstance(),
                new LinkingStandIn());

        OrderLinkingService1 client = OrderLinkingClient.createOrderLinkingServiceClient(mServer.getBaseUrl(), "drwho", "s1");

        assertTrue(client instanceof OrderLinkingService2);
        // Querying A2 of P1 yields both P1 orders in list order, A1 then A2. The comparison relies
        // on WorkflowItemId equality after deserialization.
        assertEquals(Arrays.asList(new WorkflowItemId("A1", "P1"), new WorkflowItemId("A2", "P1")),
                client.queryLinkingInformation(new WorkflowItemId("A2", "P1")));
    }
}
