package com.syrobex.scanneddocservice.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.Test;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScannedDocumentClientTest {

    /**
     * Stands in for the scanned document service: one requisition with one scanned page per order.
     */
    private static class ScannedDocumentStandIn implements ScannedDocumentService2 {
        /**
         * The page id is the accession plus "/1", so a query for ACC1 gives ACC1/1. The result is
         * marked partial with a fixed reason so both fields can be checked after transfer.
         */
        @Override
        public ScannedDocumentQueryResult queryByOrder(String accession, String patientId) {
            ScannedFileInfo page = new ScannedFileInfo(new ScannedFileId(accession + "/1"), "page1.tif", "Page 1", "TIFF",
                    "image/tiff", 2048L);
            ScannedDocumentInfo document = new ScannedDocumentInfo("Requisition", "RIS", Arrays.asList(page));
            return new ScannedDocumentQueryResult(Arrays.asList(document), true, "Archive offline");
        }

        /**
         * Returns the bytes of the id string itself as the content. Decoding the data on the
         * client side then reveals which id was fetched.
         */
        @Override
        public ScannedFileContent fetch(ScannedFileId fileId) {
            return new ScannedFileContent("image/tiff", fileId.getId().getBytes());
        }

        /**
         * The test never calls this, and throwing makes any unexpected call fail loudly.
         */
        @Override
        public InputStream convertAndFetch(ScannedFileId fileId, List targetImageTypes,
                ScannedDocumentConversionParameters params) {
            throw new UnsupportedOperationException();
        }
    }

    @Test
    public void documentsOfAnOrderCrossTheWire() throws Exception {
        LoopbackHessianServer server = new LoopbackHessianServer("WorklistService/WorklistService",
                ScannedDocumentProtocol2.getInstance(), new ScannedDocumentStandIn());
        try {
            ScannedDocumentService1 client = ScannedDocumentClient.createScannedDocumentServiceClient(server.getBaseUrl(),
                    "drwho", "s1");

            ScannedDocumentQueryResult result = client.queryByOrder("ACC1", "P1");
            // Only the document list needs a cast here. The file list of a document is read
            // without one.
            ScannedDocumentInfo document = (ScannedDocumentInfo) result.getScannedDocumentInfoList().get(0);
            ScannedFileInfo page = document.getScannedFileInfoList().get(0);

            assertTrue(result.isPartialResult());
            assertEquals("Archive offline", result.getPartialResultReason());
            assertEquals("Requisition", document.getDocumentDescription());
            // The id on the right is built locally, so this relies on ScannedFileId comparing by
            // value.
            assertEquals(new ScannedFileId("ACC1/1"), page.getFileId());
            assertEquals(2048L, page.getFileSizeBytes());
            assertEquals("ACC1/1", new String(client.fetch(page.getFileId()).getData()));
        } finally {
            // Stopping in finally releases the loopback server even when an assertion above fails.
            server.stop();
        }
    }
}
