// Stand-in for the PACS server's Hessian/Burlap service servlets (RoamingProfiles, TeachingFile,
// MelvaVoService, ComponentUpgraderService, ...): one HTTP handler per service path, holding a
// registry of application protocols (by major version, e.g. "RoamingProfileProtocol2") and the
// object implementing each protocol's service API. A POST is answered on the product's own server
// side, HessianSerializationProtocol1/BurlapSerializationProtocol1.getServer().invokeMethod, with
// the protocol the request names in its syrobex-application-protocol header (or, for Burlap, the
// protocol query parameter) and the serialization its syrobex-serialization-protocol header names.
// The session (?user=U&password=<session key>) is checked first; an unknown one gets an
// AuthorizationException fault. The request body is gunzipped when it says content-encoding gzip;
// Burlap replies are always gzipped (its client always gunzips), Hessian replies are gzipped when
// the request was, and a gzipped reply says Content-Encoding: gzip. A plain GET answers 200.
package pacs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.exception.AuthorizationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;
import com.syrobex.lib.serialization.protocol.ProtocolUtils;
import com.syrobex.lib.serialization.server.SerializationServer;
import com.syrobex.lib.serialization.server.SerializationServerLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

public final class ServiceHandler implements HttpHandler {
    /** Knows only the core exceptions: the protocol of the fault to a request naming no registered protocol. */
    private static final ApplicationProtocol UNKNOWN_PROTOCOL = new AbstractApplicationProtocol() {
        public Class getServiceApi() {
            return Object.class;
        }

        public String getMinorVersion() {
            return "0";
        }
    };

    /** The user whose call is being served on this thread. */
    private static final ThreadLocal<String> CALLER = new ThreadLocal<String>();

    private final BiPredicate<String, String> mSessionCheck;
    /** protocol major version -> {protocol, implementation} */
    private final Map<String, Object[]> mServices = new ConcurrentHashMap<String, Object[]>();

    /** @param sessionCheck (user, password or session key) -> whether the session is live */
    public ServiceHandler(BiPredicate<String, String> sessionCheck) {
        mSessionCheck = sessionCheck;
    }

    /** Serves the protocol with an object implementing its service API. */
    public ServiceHandler register(ApplicationProtocol protocol, Object implementation) {
        if (!protocol.getServiceApi().isInstance(implementation)) {
            throw new IllegalArgumentException(implementation + " does not implement " + protocol.getServiceApi());
        }
        mServices.put(protocol.getMajorVersion(), new Object[] {protocol, implementation});
        return this;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = query(exchange);
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            PacsServer.text(exchange, "text/plain", exchange.getRequestURI().getPath() + ": " + mServices.keySet());
            return;
        }
        String serialization = exchange.getRequestHeaders().getFirst("syrobex-serialization-protocol");
        boolean burlap = serialization == null ? "text/xml".equals(exchange.getRequestHeaders().getFirst("content-type"))
            : serialization.startsWith(ProtocolUtils.getMajorVersion(BurlapSerializationProtocol1.getInstance()));
        AbstractSerializationProtocol serializationProtocol = burlap ? BurlapSerializationProtocol1.getInstance()
            : HessianSerializationProtocol1.getInstance();
        String name = exchange.getRequestHeaders().getFirst("syrobex-application-protocol");
        if (name == null) {
            name = params.get("protocol");
        }
        Object[] service = name == null ? null : mServices.get(ProtocolUtils.getMajorVersion(name));
        boolean gzipIn = "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("content-encoding"));
        boolean gzipOut = burlap || gzipIn;
        SerializationServer server = serializationProtocol.getServer();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        SerializationServerLogger logger = new FaultLogger(exchange.getRequestURI().getPath());
        if (service == null) {
            server.writeFault(UNKNOWN_PROTOCOL, reply, new UnsupportedProtocolException("Protocol " + name
                + " is not served at " + exchange.getRequestURI().getPath()), gzipOut, logger);
        } else if (!mSessionCheck.test(params.get("user"), params.get("password"))) {
            server.writeFault((ApplicationProtocol) service[0], reply, new AuthorizationException("Invalid session for user "
                + params.get("user")), gzipOut, logger);
        } else {
            try {
                CALLER.set(params.get("user"));
                server.invokeMethod((ApplicationProtocol) service[0], service[1], exchange.getRequestBody(), reply, gzipIn,
                    gzipOut, logger);
            } catch (Throwable t) {
                reply.reset();
                server.writeFault((ApplicationProtocol) service[0], reply, new ServiceException(String.valueOf(t)),
                    gzipOut, logger);
            } finally {
                CALLER.remove();
            }
        }
        if (gzipOut) {
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        PacsServer.reply(exchange, 200, serializationProtocol.getContentType(), reply.toByteArray());
    }

    /** The user (as the session check passed) of the call a service is serving on this thread. */
    public static String caller() {
        return CALLER.get();
    }

    /** The parameters of the query string (the body is the call). */
    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** Logs each fault a service answers with. */
    private static final class FaultLogger implements SerializationServerLogger {
        private final String mPath;

        FaultLogger(String path) {
            mPath = path;
        }

        public void logMethodInvocation(String method) {
        }

        public void logFault(String code, String message, Object detail) {
            System.err.println(mPath + ": " + code + ": " + message);
        }
    }
}
