/*
 * Sends a dictation draft request through the real workflow client to a LoopbackHessianServer that
 * serves WorkflowProtocol7 with a proxy service. The proxy answers startOrGetDictationDraft only.
 * It names the draft after the first order's accession and the number of orders, so the returned
 * id shows that both orders crossed the wire and in what order. Any other method call throws
 * UnsupportedOperationException with the method's name.
 */
package com.syrobex.worklistservice.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.datamodels.worklist.PacsDraftId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistDraftData;
import com.syrobex.datamodels.worklist.WorklistDraftInfo;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

public class WorkflowClientTest {

    /**
     * Stands in for the workflow service: starts a dictation draft named after the orders it covers.
     */
    private static WorkflowServices7 draftStandIn() {
        return (WorkflowServices7) Proxy.newProxyInstance(WorkflowServices7.class.getClassLoader(),
                new Class[] {WorkflowServices7.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (!method.getName().equals("startOrGetDictationDraft")) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        // args[0] is the list of orders. For ACC1 and ACC2 the draft id becomes
                        // "ACC1-2".
                        List orders = (List) args[0];
                        WorklistDraftInfo info = new WorklistDraftInfo();
                        info.setProperty(WorklistDraftInfo.DraftId,
                                new PacsDraftId(((WorkflowItemId) orders.get(0)).getAccessionNumber() + "-" + orders.size()));
                        info.setProperty(WorklistDraftInfo.IsAddendum, Boolean.FALSE);
                        // Three bytes of content with type audio/mp3, compared byte for byte after
                        // the round trip.
                        return new WorklistDraft(new WorklistDraftData("audio/mp3", new byte[] {1, 2, 3}), info);
                    }
                });
    }

    @Test
    public void dictationDraftOfLinkedOrdersCrossesTheWire() throws Exception {
        LoopbackHessianServer server = new LoopbackHessianServer("WorklistService/WorklistService",
                WorkflowProtocol7.getInstance(), draftStandIn());
        try {
            // createWorkflowClient is declared to return WorkflowServices1. The instanceof check
            // shows that this client also implements WorkflowServices7.
            WorkflowServices1 client = WorkflowClient.createWorkflowClient(server.getBaseUrl(), "drwho", "s1");
            assertTrue(client instanceof WorkflowServices7);

            // The call goes through the WorkflowServices5 type. The proxy never reads the trailing
            // boolean.
            WorklistDraft draft = ((WorkflowServices5) client).startOrGetDictationDraft(
                    Arrays.asList(new WorkflowItemId("ACC1", "P1"), new WorkflowItemId("ACC2", "P1")), true);

            assertEquals(new PacsDraftId("ACC1-2"), draft.getDraftInfo().getDraftId());
            assertEquals("audio/mp3", draft.getDraftData().getContentType());
            assertArrayEquals(new byte[] {1, 2, 3}, draft.getDraftData().getContent());
        } finally {
            server.stop();
        }
    }
}
