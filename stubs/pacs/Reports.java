// Stand-in for the PACS server's report store: the report texts of the folder's reports/<accession>.report
// files, answered to the report viewers in the product's GartaTro document. A report file starts
// with optional header lines "History: ...", "Impression: ...", "Status: ...", "Reporting MD: ..."
// up to the first blank line; the rest is the report. The files are plain text; the viewers render
// what the server gives as HTML, so the texts are answered as HTML (html). The document lists every
// study of the patient (from the DICOM files) as an order header, and each study that has a report
// as an order.
package pacs;

import GartaTro.ErrorCode;
import GartaTro.ObjectFactory;
import GartaTro.Order;
import GartaTro.OrderHeader;
import GartaTro.OrderHeaderList;
import GartaTro.OrderList;
import GartaTro.Patient;
import GartaTro.ReportViewerHeader;
import GartaTro.ReportViewerRoot;
import GartaTro.Status;
import GartaTro.StatusCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringEscapeUtils;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public final class Reports {
    private final PacsServer mServer;

    public Reports(PacsServer server) {
        mServer = server;
    }

    /** The header values and the text of one report file, or null when the accession has none. */
    public Map<String, String> report(String accession) throws IOException {
        if (accession == null || accession.isEmpty() || accession.contains("/") || accession.contains("\\")) {
            return null;
        }
        Path file = mServer.folder().resolve("reports").resolve(accession + ".report");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        Map<String, String> report = new LinkedHashMap<String, String>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        int i = 0;
        for (; i < lines.size() && !lines.get(i).trim().isEmpty(); i++) {
            int colon = lines.get(i).indexOf(':');
            if (colon < 0) {
                break;
            }
            report.put(lines.get(i).substring(0, colon).trim(), lines.get(i).substring(colon + 1).trim());
        }
        report.put("Report", String.join("\n", lines.subList(i, lines.size())).trim());
        return report;
    }

    /**
     * reportViewerQuery: the reports of the patient named by patientId, or of the study named by
     * accessionNumber (or accession), for a user holding view_report whose SID (or, without one,
     * MAC address) is accepted.
     */
    String query(Map<String, String> p) throws IOException, JAXBException {
        String user = p.get("username");
        Logins logins = mServer.logins();
        if (logins.user(user) == null) {
            return error(ErrorCode.FAILED_AUTHENTICATION_USER, "Unknown user " + user);
        }
        if (p.containsKey("SID") ? !logins.checkSession(user, p.get("SID")) : !logins.checkMac(user, p.get("macAddress"))) {
            return error(p.containsKey("SID") ? ErrorCode.FAILED_AUTHENTICATION_SID : ErrorCode.FAILED_AUTHENTICATION_MACADDRESS,
                "Wrong credentials for " + user);
        }
        if (!logins.user(user).has("view_report")) {
            return error(ErrorCode.FAILED_AUTHENTICATION_USER, "User " + user + " does not have report viewing privileges.");
        }
        String patientId = p.get("patientId");
        String accession = p.containsKey("accessionNumber") ? p.get("accessionNumber") : p.get("accession");
        if (patientId == null && accession != null) {
            StudyIndex.Study study = mServer.index().studyByAccession(accession);
            if (study == null) {
                return error(ErrorCode.INTERNAL_ERROR, "No study with accession number " + accession);
            }
            patientId = study.patientId;
        }
        List<StudyIndex.Study> studies = patientId == null ? new ArrayList<StudyIndex.Study>()
            : mServer.index().studiesOfPatient(patientId);
        if (studies.isEmpty()) {
            return error(ErrorCode.PARAMETERS_MISSING, "No patient " + (patientId == null ? "named" : patientId));
        }
        ObjectFactory f = new ObjectFactory();
        ReportViewerRoot root = root(f, StatusCode.OK, ErrorCode.OK, "OK");
        ReportViewerHeader header = f.createReportViewerHeader();
        StudyIndex.Study first = studies.get(0);
        Patient patient = f.createPatient();
        patient.setName(SearchServlet.personName(first.patientName));
        patient.setId(first.patientId);
        patient.setBirthDate(calendar(first.birthDate, ""));
        patient.setSex(first.sex.isEmpty() ? "O" : first.sex);
        header.setPatient(patient);
        OrderHeaderList headers = f.createOrderHeaderList();
        headers.setStudyDateLabel("Study Date");
        OrderList orders = f.createOrderList();
        for (StudyIndex.Study study : studies) {
            Map<String, String> report = report(study.accession);
            OrderHeader oh = f.createOrderHeader();
            oh.setAccession(study.accession);
            oh.setPacsKey(study.accession);
            oh.setModality(String.join(",", study.modalities()));
            oh.setStatus(report == null ? "Unreported" : or(report.get("Status"), "Final"));
            oh.setStudyDate(calendar(study.date, ""));
            oh.setStudyDateTime(calendar(study.date, study.time));
            oh.setDescription(or(study.description, "-"));
            oh.setReportingMd(or(report == null ? null : report.get("Reporting MD"), "-"));
            oh.setReferringPhysician(or(SearchServlet.personName(study.referringPhysician), "-"));
            headers.getOrderHeaderList().add(oh);
            if (report != null) {
                Order order = f.createOrder();
                order.setAccession(study.accession);
                order.setPacsKey(study.accession);
                order.setReport(html(or(report.get("Report"), "-")));
                order.setHistory(html(or(report.get("History"), "-")));
                order.setImpression(html(or(report.get("Impression"), "-")));
                orders.getOrderList().add(order);
            }
        }
        headers.setNumberOfOrderHeaders(headers.getOrderHeaderList().size());
        orders.setNumberOfOrders(orders.getOrderList().size());
        header.setOrderHeaderList(headers);
        root.setReportViewerHeader(header);
        root.setOrderList(orders);
        return marshal(root);
    }

    /** A report file's plain text as the HTML the report viewers render: its characters escaped, each line ended by br. */
    public static String html(String text) {
        return StringEscapeUtils.escapeHtml(text).replace("\n", "<br>");
    }

    private static String or(String value, String otherwise) {
        return value == null || value.trim().isEmpty() ? otherwise : value;
    }

    /** A DICOM date (and time) as a Calendar; a missing date gives 1 January 1900. */
    private static Calendar calendar(String date, String time) {
        Calendar c = Calendar.getInstance();
        String t = (time + "000000").substring(0, 6);
        try {
            c.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse((date.length() == 8 ? date : "19000101") + t));
        } catch (ParseException e) {
            c.clear();
            c.set(1900, Calendar.JANUARY, 1);
        }
        return c;
    }

    private static ReportViewerRoot root(ObjectFactory f, StatusCode code, ErrorCode errorCode, String details) throws JAXBException {
        ReportViewerRoot root = f.createReportViewerRoot();
        root.setSchemaVersionMajor(2);
        root.setSchemaVersionMinor(4);
        Status status = f.createStatus();
        status.setStatusCode(code);
        status.setErrorCode(errorCode);
        status.setDetails(details);
        root.setStatus(status);
        return root;
    }

    private static String error(ErrorCode code, String details) throws JAXBException {
        return marshal(root(new ObjectFactory(), StatusCode.ERROR, code, details));
    }

    private static String marshal(ReportViewerRoot root) throws JAXBException {
        StringWriter out = new StringWriter();
        JAXBContext.newInstance("GartaTro", Reports.class.getClassLoader()).createMarshaller().marshal(root, out);
        return out.toString();
    }

    /** The report of the accession as a one-page PDF, or null when it has none. */
    byte[] pdf(String accession) throws IOException {
        Map<String, String> report = report(accession);
        if (report == null) {
            return null;
        }
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                text.beginText();
                text.setFont(PDType1Font.HELVETICA, 11);
                text.setLeading(14);
                text.newLineAtOffset(50, 740);
                text.showText("Accession " + accession);
                for (Map.Entry<String, String> e : report.entrySet()) {
                    for (String line : (e.getKey() + ": " + e.getValue()).split("\n")) {
                        text.newLine();
                        text.showText(line.replaceAll("[^\\x20-\\x7e]", " "));
                    }
                }
                text.endText();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }
}
