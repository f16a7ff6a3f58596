/*
 * Runs a loopback HTTP server at the client's servlet path that records each request body and
 * answers with a chosen status. The tests check the form addImpression sends and how it reacts to
 * a refusal. Each test gets its own server on a free port, started before the test and stopped
 * after it.
 */
package com.syrobex.eit.lib;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

public class EmergencyImpressionsClientTest {

    private HttpServer mServer;
    private String mReceivedForm;
    /**
     * Status sent back for every request; a test sets it before calling the client, and 500 makes
     * the server refuse.
     */
    private int mStatus = 200;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which baseUrl reads back through getAddress.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext(EmergencyImpressionsClient.SERVLET_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // Reads the body one byte at a time until end of stream, so the whole form is
                // captured whatever its length.
                for (int b = in.read(); b != -1; b = in.read()) {
                    body.write(b);
                }
                mReceivedForm = body.toString("UTF-8");
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(mStatus, -1);
                exchange.close();
            }
        });
        mServer.start();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    private URL baseUrl() throws IOException {
        // The URL carries only host and port; the request still has to reach the handler
        // registered under SERVLET_PATH.
        return new URL("http", "127.0.0.1", mServer.getAddress().getPort(), "");
    }

    @Test
    public void postsTheImpressionForm() throws Exception {
        EmergencyImpressionsClient.addImpression(baseUrl(), "ws1", "drwho", "555-1234", "77", "ACC1",
                "Fracture & swelling", true);

        // Parameters appear in argument order and are form-encoded: spaces become + and the
        // ampersand becomes %26.
        assertEquals("host=ws1&username=drwho&telephone=555-1234&pager=77&accession=ACC1"
                + "&impression=Fracture+%26+swelling&alert=true", mReceivedForm);
    }

    @Test(expected = EmergencyImpressionsClient.EmergencyImpressionClientException.class)
    public void refusedImpressionRaisesClientException() throws Exception {
        // A 500 answer must surface from addImpression as EmergencyImpressionClientException.
        mStatus = 500;
        EmergencyImpressionsClient.addImpression(baseUrl(), "ws1", "drwho", "", "", "ACC1", "text", false);
    }
}
