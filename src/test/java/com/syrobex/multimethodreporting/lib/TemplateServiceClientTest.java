/*
 * Checks that a client from TemplateServiceClient works against a ReportTemplateService3 served
 * over a loopback Hessian server, where a dynamic proxy plays the server. The proxy answers only
 * getReportTemplates and addPrivateQuickText, and any other method throws
 * UnsupportedOperationException. getReportTemplates returns an empty template list with a
 * synchronized status for the queried author. addPrivateQuickText returns the submitted quick text
 * with an author owner, an object id and revision 1. The test then checks that these values
 * survive serialization in both directions.
 */
package com.syrobex.multimethodreporting.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mmodal.cds.ObjectId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.Test;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;

public class TemplateServiceClientTest {

    /**
     * A fixed timestamp, so the status's last-update time can be compared by equality after the
     * round trip.
     */
    private static final Date UPDATED = new Date(1000000L);

    /**
     * Stands in for the template service: templates are synchronized, and a new private quick
     * text gets an object id and its first revision.
     */
    private static ReportTemplateService3 templateStandIn() {
        // A dynamic proxy implements the interface without spelling out each method. Dispatch is
        // by method name alone, so overloads sharing a name take the same branch.
        return (ReportTemplateService3) Proxy.newProxyInstance(ReportTemplateService3.class.getClassLoader(),
                new Class[] {ReportTemplateService3.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("getReportTemplates")) {
                            // The query's author name is echoed as the status's author id, which
                            // the test reads back.
                            ReportTemplateQueryParams params = (ReportTemplateQueryParams) args[0];
                            return new ReportTemplateQueryResult(Collections.EMPTY_LIST, new ReportTemplateServerStatus(
                                    params.getAuthorName(), ReportTemplateServerStatus.UpdateStatus.SYNCHRONIZED, UPDATED));
                        }
                        if (method.getName().equals("addPrivateQuickText")) {
                            MultiModalQuickText quickText = (MultiModalQuickText) args[1];
                            // args[0] is the author passed to addPrivateQuickText and becomes the
                            // owner's id. Name, description and content are copied from the
                            // submitted quick text.
                            return new MultiModalQuickText(quickText.getName(), quickText.getDescription(),
                                    quickText.getContent(), new Owner(OwnerType.AUTHOR, (String) args[0]), new ObjectId("QT-1"), 1);
                        }
                        throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Test
    public void templateStatusAndNewQuickTextCrossTheWire() throws Exception {
        LoopbackHessianServer server = new LoopbackHessianServer("MultiMethodReportingService/MultiMethodReportingService",
                ReportTemplateProtocol3.getInstance(), templateStandIn());
        try {
            ReportTemplateService client = TemplateServiceClient.createReportTemplateClient(server.getBaseUrl(), "drwho", "s1");
            // The factory returns the base ReportTemplateService type, so the test first confirms
            // it is the version-3 interface, which the later cast for addPrivateQuickText relies
            // on.
            assertTrue(client instanceof ReportTemplateService3);

            ReportTemplateServerStatus status = client.getReportTemplates(new ReportTemplateQueryParams("drwho", true))
                    .getServerStatus();
            MultiModalQuickText added = ((ReportTemplateService3) client).addPrivateQuickText("drwho",
                    new MultiModalQuickText("Normal", "Normal chest", "<p>Normal.</p>"));

            assertEquals(ReportTemplateServerStatus.UpdateStatus.SYNCHRONIZED, status.getStatus());
            assertEquals("drwho", status.getAuthorId());
            assertEquals(UPDATED, status.getLastUpdated());
            assertEquals(new ObjectId("QT-1"), added.getObjectId());
            assertEquals(1L, added.getRevisionId());
            assertEquals(OwnerType.AUTHOR, added.getOwner().getOwnerType());
            assertEquals("<p>Normal.</p>", added.getContent());
        } finally {
            server.stop();
        }
    }
}
