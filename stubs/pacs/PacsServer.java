// Stand-in for the product's PACS web server, which is not part of this repository: one HTTP server
// (JDK com.sun.net.httpserver) serving a folder to the viewer and the report viewer client:
//   <folder>/users.conf       the accounts (see Logins)
//   <folder>/MelvaVo.cfg      the control file, served by /cgi-bin/readControlfile.cgi
//   <folder>/MelvaVo.upgrade  the upgrade file, served as /MelvaVo/MelvaVo.upgrade and, with the
//                             installer it names ([Java]), under the stable track /MelvaVo-tracks/stable/
//   <folder>/reports/<accession>.report report texts (see Reports)
//   any DICOM Part-10 files anywhere under the folder (see StudyIndex)
// Each service is a handler mounted on a path (mount); the XmlDataServlet, the search servlet and
// the series mover are mounted here. main also starts the image server (ImageServer) on the control
// file's waveletServerPort, the wavelet proxy (WaveletProxy) on the viewer's default proxy port 5022,
// and the chat gateway (ChatGateway) on port 443; DicomUploads takes the objects the viewer saves.
// Usage: pacs.PacsServer <folder> [port (8080)] [bind address (127.0.0.1), also the image host it names]
package pacs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PacsServer {
    static final String CONTROL_FILE = "MelvaVo.cfg";
    static final String UPGRADE_FILE = "MelvaVo.upgrade";
    /** The stable upgrade track's folder: the folder's own files, as /MelvaVo/ names the upgrade file. */
    static final String STABLE_TRACK = "/MelvaVo-tracks/stable/";

    private final Path mFolder;
    private final String mHost;
    private final Logins mLogins;
    private final StudyIndex mIndex;
    private final HttpServer mHttp;

    private PacsServer(Path folder, int port, String host) throws IOException {
        mFolder = folder;
        mHost = host;
        mLogins = Logins.load(folder.resolve("users.conf"));
        mIndex = StudyIndex.load(folder);
        mHttp = HttpServer.create(new InetSocketAddress(host, port), 0);
        mount("/XmlDataServlet", new XmlDataServlet(this));
        mount("/cgi-bin/readControlfile.cgi", exchange -> serveFile(exchange, CONTROL_FILE));
        mount("/MelvaVo/" + UPGRADE_FILE, exchange -> serveFile(exchange, UPGRADE_FILE));
        mount(STABLE_TRACK, exchange -> serveFile(exchange, exchange.getRequestURI().getPath().substring(STABLE_TRACK.length())));
        mount(SearchServlet.PATH, new SearchServlet(this));
        mount(controlValue("PATIENT_SEARCH", "SERIES_MOVER_SERVLET", "/SeriesMover/SeriesMoverServlet"),
            new SeriesMover(this));
    }

    /** Starts the server on the port (0: a free one) and address; the folder is read first. */
    public static PacsServer start(Path folder, int port, String host) throws IOException {
        PacsServer server = new PacsServer(folder, port, host);
        server.mHttp.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.mHttp.start();
        return server;
    }

    /** Answers requests under the path (the longest mounted prefix of a request's path wins). */
    public void mount(String path, HttpHandler handler) {
        mHttp.createContext(path, handler);
    }

    public int port() {
        return mHttp.getAddress().getPort();
    }

    /** The bind address, which the series mover also names as the image host. */
    public String host() {
        return mHost;
    }

    public Path folder() {
        return mFolder;
    }

    public Logins logins() {
        return mLogins;
    }

    public StudyIndex index() {
        return mIndex;
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** A value of the folder's control file, or the default when the file or the key is missing. */
    String controlValue(String section, String key, String defaultValue) {
        Path file = mFolder.resolve(CONTROL_FILE);
        if (!Files.isRegularFile(file)) {
            return defaultValue;
        }
        ControlFile controlFile = new ControlFile(file.toString());
        try {
            controlFile.Read();
        } catch (ControlFileException e) {
            return defaultValue;
        }
        String value = controlFile.GetValue(section, key);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        Path file = mFolder.resolve(name);
        if (Files.isRegularFile(file)) {
            reply(exchange, 200, "text/plain; charset=UTF-8", Files.readAllBytes(file));
        } else {
            reply(exchange, 404, "text/plain", (name + " not found").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The parameters of the query string and of a form body, decoded in the given charset. */
    static Map<String, String> params(HttpExchange exchange, Charset charset) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String uri = exchange.getRequestURI().getRawPath();
        int amp = uri.indexOf('&');
        if (amp >= 0) {
            // "...Execute&schemaVersion=2": a query appended without its '?'.
            parse(uri.substring(amp + 1), charset, params);
        }
        parse(exchange.getRequestURI().getRawQuery(), charset, params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        parse(new String(body, StandardCharsets.ISO_8859_1), charset, params);
        return params;
    }

    private static void parse(String query, Charset charset, Map<String, String> params) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, charset), URLDecoder.decode(value, charset));
        }
    }

    static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void text(HttpExchange exchange, String contentType, String body) throws IOException {
        reply(exchange, 200, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: pacs.PacsServer <folder> [port] [bind address]");
            System.exit(2);
        }
        Path folder = Paths.get(args[0]).toAbsolutePath();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        String host = args.length > 2 ? args[2] : "127.0.0.1";
        PacsServer server = start(folder, port, host);
        LogUploads.mount(server);
        DicomUploads.mount(server);
        // The image port as the viewer reads it: the MelvaVo section first, then the clinical one.
        int imagePort = Integer.parseInt(server.controlValue("MelvaVo", "waveletServerPort",
            server.controlValue("CLINICAL_VIEWER_SITE_PREFERENCES", "WAVELET_SERVER_PORT", "5020")));
        ImageServer.setSessionCheck(server.logins()::checkSession);
        ImageServer images = ImageServer.start(host, imagePort, server.index());
        WaveletProxy.start(host, WaveletProxy.DEFAULT_PORT);
        System.out.println("PACS stand-in serving " + folder + " on http://" + host + ":" + server.port()
            + ", images on port " + images.getPort() + " (" + server.index().studies().size() + " studies, users "
            + server.logins().names() + ")");
        Services.mount(server);
        try {
            ChatGateway.start(host, 443);
        } catch (Exception e) {
            System.out.println("No chat gateway on " + host + ":443: " + e);
        }
    }
}
