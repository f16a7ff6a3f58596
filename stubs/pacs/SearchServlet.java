// Stand-in for the PACS server's patient search servlet: querySearchProtocolVersion, appletsearch and
// relatedSeriesSearch, matched against the studies of the folder's DICOM files (read again at each
// search). Criteria arrive as sf<N>=value&comparator<N>=EQUALS|BEGINS|CONTAINS, N as the viewer's
// SearchQueryBuilder numbers them: 0 patient ID (the IDs of several patients, any of which matches,
// joined by the viewer's patient ID delimiter: '^', or '\' with [PATIENT_SEARCH]
// backslashPatientIdDelimiter=true; or study UIDs joined by the control file's
// DICOM_SOURCE_NAME), 1 patient name, 2 accession number, 3 referring physician, 4 study
// description, 7 birth date; ',' in a value stands for any run of characters. Modality<MOD>=1
// narrows to studies holding that modality, DateSelect=-2 with FromStr/ToStr (yyyyMMdd) to a
// date range. The answer is the line-based search reply the client's AppletSearchClient reads; the
// studies of a patient the user may not see (BreakGlassAccessService.mayAccess) are left out, and
// when only such studies matched the answer is the restricted-access error.
package pacs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.syrobex.datamodels.user.SessionException;
import com.syrobex.patientsearch.lib.SearchConfiguration;
import com.syrobex.viewer.patientsearch.client.search.SearchClient;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class SearchServlet implements HttpHandler {
    static final String PATH = "/InteleBrowser/InteleBrowser.Search";
    static final String NO_MATCH = "No studies matching your criteria were found.";
    static final String CONSTRAIN = "Sorry, you must further constrain your query !";
    private static final String CONTENT_TYPE = "application/x-ims-search-results";
    private static final String STUDY_KEYS = "PatID|StuInsUID|Ser%|PName|AccNum|StuDate|Mod|StuDes|DateOfBirth";
    private static final String SERIES_KEYS = "SerInsUID|PName|PatID|SerDate|Mod|SerNum|Image%|SerDes|SeriesType";

    private final PacsServer mServer;

    SearchServlet(PacsServer server) {
        mServer = server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = PacsServer.params(exchange, StandardCharsets.ISO_8859_1);
        String action = p.get("Action");
        String user = p.get("UserName");
        if (!mServer.logins().checkSession(user, p.get("SID"))) {
            answer(exchange, "-1|" + SessionException.BAD_SESSION_ID.getDescription() + "\n");
        } else if ("querySearchProtocolVersion".equals(action)) {
            answer(exchange, "supportedSearchProtocolVersion=2\n");
        } else if ("appletsearch".equals(action) || "relatedSeriesSearch".equals(action)) {
            mServer.index().refresh();
            List<StudyIndex.Study> found = new ArrayList<StudyIndex.Study>();
            if ("relatedSeriesSearch".equals(action)) {
                List<String> uids = Arrays.asList(p.getOrDefault("seriesUids", "").split("\\|"));
                for (StudyIndex.Study study : mServer.index().studies()) {
                    if (study.series.stream().anyMatch(s -> uids.contains(s.seriesUid))) {
                        found.add(study);
                    }
                }
            } else if (!hasCriteria(p) && !(mServer.logins().user(user).has("search_by_patient_name")
                    && mServer.logins().user(user).has("view_patient_name"))) {
                answer(exchange, "-1|" + CONSTRAIN + "\n");
                return;
            } else {
                for (StudyIndex.Study study : mServer.index().studies()) {
                    if (matches(study, p)) {
                        found.add(study);
                    }
                }
            }
            boolean restricted = found.removeIf(
                study -> !BreakGlassAccessService.mayAccess(mServer.folder(), mServer.logins(), user, study.patientId));
            answer(exchange, !found.isEmpty() ? reply(found) : "-1|" + (restricted
                ? SearchClient.SearchClientException.FailureType.RESTRICTED_ACCESS.getDescription() : NO_MATCH) + "\n");
        } else {
            answer(exchange, "-1|Unknown action " + action + "\n");
        }
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        PacsServer.reply(exchange, 200, CONTENT_TYPE, body.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static boolean hasCriteria(Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            if ((e.getKey().startsWith("sf") || e.getKey().startsWith("Modality")) && !e.getValue().isEmpty()
                    || e.getKey().equals("DateSelect") && e.getValue().equals("-2")) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(StudyIndex.Study study, Map<String, String> p) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            String name = e.getKey();
            String value = e.getValue();
            if (!name.startsWith("sf") || value.isEmpty()) {
                continue;
            }
            String comparator = p.getOrDefault("comparator" + name.substring(2), "EQUALS");
            boolean match;
            switch (name.substring(2)) {
            case "0":
                match = false;
                String source = mServer.controlValue("PATIENT_SEARCHABLE_SOURCE", "DICOM_SOURCE_NAME", null);
                String ids = Pattern.quote(SearchConfiguration.getPatientIdDelimiter(Boolean.parseBoolean(
                    mServer.controlValue("PATIENT_SEARCH", "backslashPatientIdDelimiter", "false"))));
                for (String v : value.split(source == null ? ids : ids + "|" + Pattern.quote(source))) {
                    match |= v.equals(study.studyUid) || compare(study.patientId, v, comparator);
                }
                break;
            case "1":
                match = compare(study.patientName, value, comparator);
                break;
            case "2":
                match = compare(study.accession, value, comparator);
                break;
            case "3":
                match = compare(study.referringPhysician, value, comparator);
                break;
            case "4":
                match = compare(study.description, value, comparator);
                break;
            case "7":
                match = compare(study.birthDate, value, comparator);
                break;
            default:
                match = true;
            }
            if (!match) {
                return false;
            }
        }
        List<String> modalities = new ArrayList<String>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("Modality") && "1".equals(e.getValue())) {
                modalities.add(e.getKey().substring("Modality".length()));
            }
        }
        if (!modalities.isEmpty() && study.modalities().stream().noneMatch(modalities::contains)) {
            return false;
        }
        if ("-2".equals(p.get("DateSelect"))) {
            String from = p.getOrDefault("FromStr", "");
            String to = p.getOrDefault("ToStr", "99999999");
            return study.date.compareTo(from) >= 0 && study.date.compareTo(to) <= 0;
        }
        return true;
    }

    /** EQUALS, BEGINS or CONTAINS, ignoring case; ',' and '^' stand for any run of characters. */
    private static boolean compare(String value, String pattern, String comparator) {
        StringBuilder regex = new StringBuilder("EQUALS".equals(comparator) ? "" : "CONTAINS".equals(comparator) ? ".*" : "");
        String[] pieces = pattern.split("[,^]", -1);
        for (int i = 0; i < pieces.length; i++) {
            regex.append(i > 0 ? ".*" : "").append(Pattern.quote(pieces[i].trim()));
        }
        regex.append("EQUALS".equals(comparator) ? "" : ".*");
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(value).matches();
    }

    private static String reply(List<StudyIndex.Study> studies) {
        StringBuilder out = new StringBuilder(STUDY_KEYS).append('\n').append(SERIES_KEYS).append('\n');
        for (StudyIndex.Study st : studies) {
            String name = personName(st.patientName);
            line(out, st.patientId, st.studyUid, String.valueOf(st.series.size()), name, st.accession,
                dateTime(st.date, st.time), String.join(",", st.modalities()), st.description, dateTime(st.birthDate, ""));
            for (StudyIndex.Series se : st.series) {
                line(out, se.seriesUid, name, st.patientId, dateTime(se.date, se.time), se.modality, se.seriesNumber,
                    String.valueOf(se.instances.size()), se.description, se.type);
            }
        }
        return out.toString();
    }

    /** One '|'-separated line; the client skips empty fields, so an empty value is sent as one space. */
    private static void line(StringBuilder out, String... fields) {
        for (int i = 0; i < fields.length; i++) {
            out.append(i > 0 ? "|" : "").append(fields[i].isEmpty() ? " " : escape(fields[i]));
        }
        out.append('\n');
    }

    /** The escapes the client's AttributeRecord.unescapeValue undoes. */
    private static String escape(String value) {
        return value.replace("\\", "\\E\\").replace("|", "\\F\\").replace("^", "\\S\\").replace("&", "\\T\\")
            .replace("~", "\\R\\");
    }

    /** A DICOM person name as the viewer shows names: "FAMILY, GIVEN MIDDLE". */
    static String personName(String pn) {
        com.archimed.dicom.Person p = new com.archimed.dicom.Person(pn);
        String name = p.familyName + (p.givenName.isEmpty() ? "" : ", " + p.givenName);
        return (name + " " + p.middleName).trim();
    }

    /** DICOM date and time as yyyy/MM/dd HH:mm:ss. */
    private static String dateTime(String date, String time) {
        if (date.length() != 8) {
            return "";
        }
        String t = (time.replace(":", "") + "000000").substring(0, 6);
        return String.format(Locale.ROOT, "%s/%s/%s %s:%s:%s", date.substring(0, 4), date.substring(4, 6), date.substring(6),
            t.substring(0, 2), t.substring(2, 4), t.substring(4, 6));
    }
}
