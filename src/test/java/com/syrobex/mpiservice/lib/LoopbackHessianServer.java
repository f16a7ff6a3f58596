/*
 * A test helper that starts an HTTP server from the JDK's com.sun.net.httpserver on a free
 * loopback port. It hands each request under one path to the project's Hessian server end, which
 * invokes the given service under the given protocol. The raw query of the latest request is kept
 * for tests to check, and stop shuts the server down.
 */
package com.syrobex.mpiservice.lib;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.hessian.io.NullSerializationServerLogger;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * Test helper: serves one service object over Hessian on a loopback port, with the project's own
 * Hessian server end, and keeps the query of the last request.
 */
public class LoopbackHessianServer {

    private final HttpServer mServer;
    /**
     * Volatile because the handler writes it on the server's thread while the test reads it on its
     * own.
     */
    private volatile String mLastQuery;

    public LoopbackHessianServer(String path, final ApplicationProtocol protocol, final Object service) throws IOException {
        // Port 0 lets the system pick a free port, which getBaseUrl reads back; a backlog of 0
        // leaves the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mLastQuery = exchange.getRequestURI().getRawQuery();
                // The gzip flag passed on is true only when the content-encoding request header is
                // exactly gzip.
                boolean gzipped = "gzip".equals(exchange.getRequestHeaders().getFirst("content-encoding"));
                // The reply is buffered in full first because sendResponseHeaders needs its
                // length.
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try {
                    HessianSerializationProtocol1.getInstance().getServer().invokeMethod(protocol, service,
                            exchange.getRequestBody(), reply, gzipped, false, NullSerializationServerLogger.INSTANCE);
                } catch (Throwable t) {
                    // Any failure is wrapped in IOException, the only checked exception the
                    // handler may throw.
                    throw new IOException(t);
                }
                exchange.sendResponseHeaders(200, reply.size());
                exchange.getResponseBody().write(reply.toByteArray());
                exchange.close();
            }
        });
        mServer.start();
    }

    public URL getBaseUrl() throws IOException {
        // The URL carries the loopback address, the chosen port and the root path; the service
        // path given to the constructor is not part of it.
        return new URL("http", "127.0.0.1", mServer.getAddress().getPort(), "/");
    }

    public String getLastQuery() {
        return mLastQuery;
    }

    public void stop() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        mServer.stop(0);
    }
}
