/*
 * Serves a ReportConversionService1 implementation over a loopback Hessian server. Checks that the
 * client from ReportConversionServiceClient sends a report to it and gets the converted HTML back.
 * The server is created before each test and stopped after it, so every test gets a fresh one.
 */
package com.syrobex.multimethodreporting.lib;

import static org.junit.Assert.assertEquals;

import com.syrobex.mpiservice.lib.LoopbackHessianServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ReportConversionServiceClientTest {

    private LoopbackHessianServer mServer;

    /**
     * Stands in for the conversion servlet: converts with the standard stylesheet.
     */
    private static class ConversionStandIn implements ReportConversionService1 {
        @Override
        public String convertReport(String fromStyle, String reportBody) throws CdaToHtmlTransformerException {
            try {
                // Prefixing the style name lets the test see that fromStyle crossed the wire
                // unchanged, alongside the converted body.
                return fromStyle + ":" + new CdaToHtmlTransformer(CdaToHtmlTransformer.readXslFromStandardFile()).transform(reportBody);
            } catch (java.io.IOException e) {
                // A failure to read the stylesheet is wrapped because convertReport declares only
                // CdaToHtmlTransformerException.
                throw new CdaToHtmlTransformerException("No stylesheet", e);
            }
        }
    }

    @Before
    public void startServer() throws Exception {
        mServer = new LoopbackHessianServer("MultiMethodReportingService/MultiMethodReportingService",
                ReportConversionProtocol1.getInstance(), new ConversionStandIn());
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void reportIsConvertedByTheService() throws Exception {
        ReportConversionService1 client = ReportConversionServiceClient.createReportConversionClient(mServer.getBaseUrl(),
                "drwho", "s1");

        String html = client.convertReport("ORG1", "<text xmlns=\"urn:hl7-org:v3\"><paragraph>Normal.</paragraph></text>");

        // Removing every whitespace character makes the comparison independent of any line breaks
        // or indentation in the stylesheet's output.
        assertEquals("ORG1:<html><body><p>Normal.</p></body></html>", html.replaceAll("\\s", ""));
    }
}
