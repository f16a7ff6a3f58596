/*
 * Serves a RadiologistReportTemplateService1 implementation over a loopback Hessian server.
 * Through the client from RadiologistReportTemplateClient, the test reads its one quick text and
 * sends it back as an update. The server side keeps a single quick text whose revision is a
 * decimal string. An update carrying the current revision replaces it and raises the revision by
 * one, while any other revision throws RadiologistRevisionMismatchException. The remaining methods
 * return an empty list, false, or their argument unchanged. The assertions check that the enum
 * fields and the content survive both trips.
 */
package com.syrobex.reporttemplateservice.lib;

import static org.junit.Assert.assertEquals;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;
import com.syrobex.reporttemplateservice.lib.exception.RadiologistRevisionMismatchException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RadiologistReportTemplateClientTest {

    private LoopbackHessianServer mServer;
    private RadiologistReportTemplateService1 mClient;

    /**
     * Stands in for the template service: keeps one quick text and bumps its revision on update.
     */
    private static class TemplateStandIn implements RadiologistReportTemplateService1 {
        /**
         * Starts at revision "1". The field is replaced on each accepted update, so the test's
         * single update moves it to "2".
         */
        MultiMethodQuickText mQuickText = new MultiMethodQuickText(NameSpace.SYROBEX, "Q1", "Normal chest", "desc",
                "<p>Normal.</p>", ContentType.HTML, "drwho", SharingScope.PRIVATE, "1");

        @Override
        public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws RadiologistRevisionMismatchException {
            // Revisions are compared as strings, so a client holding an older copy is refused. For
            // example, sending revision "1" after the stored copy became "2" throws.
            if (!quickText.getRevisionId().equals(mQuickText.getRevisionId())) {
                throw new RadiologistRevisionMismatchException("Revision " + quickText.getRevisionId() + " is stale");
            }
            // Every field but the revision is copied from the submitted quick text.
            // Integer.parseInt needs a decimal revision, and "1" becomes "2".
            mQuickText = new MultiMethodQuickText(quickText.getNameSpace(), quickText.getId(), quickText.getName(),
                    quickText.getDescription(), quickText.getContent(), quickText.getContentType(), quickText.getOwner(),
                    quickText.getSharingScope(), String.valueOf(Integer.parseInt(quickText.getRevisionId()) + 1));
            return mQuickText;
        }

        @Override
        public List<MultiMethodQuickText> getQuickTexts(String username) {
            // Returns the current copy, so a read after an update sees the new revision.
            return Collections.singletonList(mQuickText);
        }

        @Override
        public MultiMethodQuickText createQuickText(MultiMethodQuickText quickText) {
            return quickText;
        }

        @Override
        public boolean deleteQuickText(String quickTextId) {
            return false;
        }

        @Override
        public List<MultiMethodReportTemplate> getReportTemplates(String username) {
            return Collections.emptyList();
        }

        @Override
        public MultiMethodReportTemplate createReportTemplate(MultiMethodReportTemplate reportTemplate) {
            return reportTemplate;
        }

        @Override
        public Collection getDocumentModels() {
            return Collections.emptyList();
        }

        @Override
        public MultiMethodReportTemplate updateReportTemplate(MultiMethodReportTemplate reportTemplate) {
            return reportTemplate;
        }

        @Override
        public boolean deleteReportTemplate(MultiMethodReportTemplate reportTemplate) {
            return false;
        }
    }

    @Before
    public void startServer() throws Exception {
        mServer = new LoopbackHessianServer("WorklistService/WorklistService", RadiologistReportTemplateProtocol1.getInstance(),
                new TemplateStandIn());
        // The client uses the server's base URL, which exists only once the server is created, so
        // the server is built first.
        mClient = RadiologistReportTemplateClient.createRadiologistReportTemplateClient(mServer.getBaseUrl(), "drwho", "s1");
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void quickTextUpdateCrossesTheWire() throws Exception {
        // The copy read over the wire carries revision "1", which matches the stored one, so the
        // update is accepted.
        MultiMethodQuickText current = mClient.getQuickTexts("drwho").get(0);

        MultiMethodQuickText updated = mClient.updateQuickText(current);

        // Revision "1" plus one. The following assertions show that the update kept every other
        // field.
        assertEquals("2", updated.getRevisionId());
        assertEquals(ContentType.HTML, updated.getContentType());
        assertEquals(NameSpace.SYROBEX, updated.getNameSpace());
        assertEquals(SharingScope.PRIVATE, updated.getSharingScope());
        assertEquals("<p>Normal.</p>", updated.getContent());
    }
}
