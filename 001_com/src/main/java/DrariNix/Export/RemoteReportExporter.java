/*
 * Asks the server to build the PDF and copies the response into the given file. getExportUrl adds
 * the user, the session id, the exam's keys and the caller's three choices as query parameters.
 * export opens that URL and streams the reply into the file.
 */
package DrariNix.Export;

import com.syrobex.datamodels.user.SessionIdProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

/**
 * Has the server write the reports of an exam to PDF, under the user's session, and saves what it
 * sends.
 */
public class RemoteReportExporter implements ReportExporter {
    private static final String EXPORT_PATH = "/XmlDataServlet/XmlDataServlet.Execute?action=exportReport";

    private final URL mServerUrl;
    private final String mUsername;
    private final SessionIdProvider mSessionIdProvider;
    private final String mAccession;
    private final String mPatientId;
    private final List mRequestedProcedureIds;

    /**
     * @param patientId may be null
     * @param requestedProcedureIds the exam's requested procedure ids, or null
     */
    public RemoteReportExporter(URL serverUrl, String username, SessionIdProvider sessionIdProvider, String accession, String patientId,
                                List requestedProcedureIds) {
        mServerUrl = serverUrl;
        mUsername = username;
        mSessionIdProvider = sessionIdProvider;
        mAccession = accession;
        mPatientId = patientId;
        mRequestedProcedureIds = requestedProcedureIds;
    }

    /** The server's address for the export with these choices. */
    URL getExportUrl(boolean includeAllReports, boolean includeKeyImages, boolean includeImpressions) throws IOException {
        // The path already carries "?action=...", so every parameter follows with '&'.
        StringBuilder query = new StringBuilder(EXPORT_PATH);
        append(query, "username", mUsername);
        append(query, "sessionId", mSessionIdProvider.getSessionId());
        append(query, "accession", mAccession);
        append(query, "patientId", mPatientId);
        // Each requested procedure id becomes its own repeated requestedProcedureId parameter, in
        // list order.
        if (mRequestedProcedureIds != null) {
            for (Iterator it = mRequestedProcedureIds.iterator(); it.hasNext();) {
                append(query, "requestedProcedureId", (String) it.next());
            }
        }
        append(query, "includeAllReports", String.valueOf(includeAllReports));
        append(query, "includeKeyImages", String.valueOf(includeKeyImages));
        append(query, "includeImpressions", String.valueOf(includeImpressions));
        // Resolved against the server URL, so the absolute path replaces that URL's path.
        return new URL(mServerUrl, query.toString());
    }

    /**
     * A null value leaves the parameter out entirely. Values are URL-encoded as UTF-8, so "A 1" is
     * sent as "A+1".
     */
    private static void append(StringBuilder query, String name, String value) throws UnsupportedEncodingException {
        if (value != null) {
            query.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }

    public void export(File pdfFile, boolean includeAllReports, boolean includeKeyImages, boolean includeImpressions) throws IOException {
        URLConnection connection = getExportUrl(includeAllReports, includeKeyImages, includeImpressions).openConnection();
        // The input stream is opened before the file, so a request that fails here leaves no file
        // created or truncated.
        InputStream in = connection.getInputStream();
        try {
            OutputStream out = new FileOutputStream(pdfFile);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the copy.
                for (int count; (count = in.read(buffer)) > 0;) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
