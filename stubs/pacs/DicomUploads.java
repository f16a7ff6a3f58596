// Stand-in for the PACS server's DICOM upload servlet, to which the viewer's DicomUploadClient posts
// what it saves (key image series, presentation states, teaching cases, secondary captures):
// POST /DicomUpload[/<server path>]?token=<session key>, the body a zip of DICOM Part-10 files.
// Each entry is stored as <folder>/uploaded/<server path or "default">/<entry name>, the index is read
// again so the next search and open find the new objects, and the answer is 201 Created with the
// count of stored files as its plain-text body (the client counts the upload good when it equals
// the number it sent); a token that is no live session key or password gets 403.
package pacs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class DicomUploads implements HttpHandler {
    static final String PATH = "/DicomUpload";

    private final PacsServer mServer;

    private DicomUploads(PacsServer server) {
        mServer = server;
    }

    static void mount(PacsServer server) {
        server.mount(PATH, new DicomUploads(server));
    }

    public void handle(HttpExchange exchange) throws IOException {
        String token = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("token=")) {
                token = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        String user = mServer.logins().userOfKey(token);
        if (user == null || !"POST".equals(exchange.getRequestMethod())) {
            PacsServer.reply(exchange, 403, "text/plain", "Invalid session\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String serverPath = exchange.getRequestURI().getPath().substring(PATH.length()).replaceAll("^/+|/+$", "");
        Path folder = Files.createDirectories(mServer.folder().resolve("uploaded")
            .resolve(serverPath.isEmpty() ? "default" : serverPath.replace('/', '_')));
        int stored = 0;
        try (ZipInputStream zip = new ZipInputStream(exchange.getRequestBody())) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                Path file = folder.resolve(Paths.get(entry.getName()).getFileName().toString());
                Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
                stored++;
            }
        }
        mServer.index().refresh();
        System.out.println("DICOM upload: " + stored + " file(s) from " + user + " into " + folder);
        PacsServer.reply(exchange, 201, "text/plain", String.valueOf(stored).getBytes(StandardCharsets.UTF_8));
    }
}
