// Stand-in for the PACS server's series mover servlet (the control file's SERIES_MOVER_SERVLET):
// getSeriesLocation names, for each series of the folder's DICOM files, the host of the image server
// (the server's bind address) as "OK|<uid>|<host>|false" (every file here is online), and "NA|<uid>"
// for a series it does not hold or whose patient the user may not see (BreakGlassAccessService.mayAccess,
// restricted until he grants himself access); moveStudyHere answers "OK" when it holds every series asked for.
// The caller is named by identifier=IV_<user>; an unknown user gets "ERROR|<text>".
package pacs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class SeriesMover implements HttpHandler {
    private final PacsServer mServer;

    SeriesMover(PacsServer server) {
        mServer = server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = PacsServer.params(exchange, StandardCharsets.UTF_8);
        String identifier = p.getOrDefault("identifier", "");
        String user = identifier.startsWith("IV_") ? identifier.substring(3) : identifier;
        String[] uids = p.getOrDefault("seriesUid", "").split("\\|");
        StringBuilder out = new StringBuilder();
        if (mServer.logins().user(user) == null) {
            out.append("ERROR|Unknown user ").append(user).append('\n');
        } else if ("getSeriesLocation".equals(p.get("action"))) {
            for (String uid : uids) {
                if (!uid.isEmpty()) {
                    out.append(!mayAccess(user, uid) ? "NA|" + uid
                        : "OK|" + uid + "|" + mServer.host() + "|false").append('\n');
                }
            }
        } else if ("moveStudyHere".equals(p.get("action"))) {
            for (String uid : uids) {
                if (!mayAccess(user, uid)) {
                    out.append(out.length() == 0 ? "ERROR|No series " : ", ").append(uid);
                }
            }
            out.append(out.length() == 0 ? "OK\n" : "\n");
        } else {
            out.append("ERROR|Unknown action ").append(p.get("action")).append('\n');
        }
        PacsServer.text(exchange, "text/plain", out.toString());
    }

    /** Whether the folder holds the series and the user may see its patient (BreakGlassAccessService.mayAccess). */
    private boolean mayAccess(String user, String uid) {
        StudyIndex.Series series = mServer.index().series(uid);
        return series != null && BreakGlassAccessService.mayAccess(mServer.folder(), mServer.logins(), user, series.study.patientId);
    }
}
