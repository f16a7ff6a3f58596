// Stand-in for the PACS server's log upload: the XmlDataServlet action uploadLogFiles, to which the
// viewer's LogFileUploader posts a zip of its logs (query: username, SID, clientId, ...). The zip is
// kept as <folder>/uploadedLogs/<user>-<time>.zip and the answer is 201 Created with a line naming
// it; availableActions lists the action. Every other request goes on to XmlDataServlet.
package pacs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

final class LogUploads implements HttpHandler {
    static final String ACTION = "uploadLogFiles";

    private final PacsServer mServer;
    private final HttpHandler mServlet;

    private LogUploads(PacsServer server) {
        mServer = server;
        mServlet = new XmlDataServlet(server);
    }

    /** Mounts the upload on the servlet's Execute path and its action list. */
    static void mount(PacsServer server) {
        LogUploads uploads = new LogUploads(server);
        server.mount(XmlDataServlet.EXECUTE, uploads);
        server.mount("/XmlDataServlet/availableActions", uploads);
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().equals("/XmlDataServlet/availableActions")) {
            PacsServer.text(exchange, "text/plain", XmlDataServlet.ACTIONS + ACTION + "\n");
            return;
        }
        // The zip is the body, so the parameters are read from the query only.
        Map<String, String> p = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        if (!ACTION.equals(p.get("action"))) {
            mServlet.handle(exchange);
            return;
        }
        String user = p.get("username");
        if (!mServer.logins().checkSession(user, p.get("SID"))) {
            PacsServer.reply(exchange, 403, "text/plain", "Invalid session\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path folder = Files.createDirectories(mServer.folder().resolve("uploadedLogs"));
        Path zip = folder.resolve(user + "-" + System.currentTimeMillis() + ".zip");
        try (InputStream in = exchange.getRequestBody()) {
            Files.copy(in, zip);
        }
        System.out.println("log upload: " + zip + " from " + user + " (" + p.get("clientId") + ")");
        PacsServer.reply(exchange, 201, "text/plain", ("Log files uploaded as " + zip.getFileName() + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
