// Stand-in for the PACS server's XmlDataServlet (/XmlDataServlet/...): the bookmark check (a bare
// GET of XmlDataServlet.Execute), getUser (checked against the accounts, answered in the product's
// UserXml document), extendSession, killSession, notification, reportViewerQuery (the product's
// GartaTro document, see Reports), audit, exportReport (the report as PDF), getPrintableLogo (the
// folder's logo.png) and availableActions.
package pacs;

import MelvaVo.UserLoader;

import UserXml.ErrorCode;
import UserXml.ErrorDetails;
import UserXml.ObjectFactory;
import UserXml.Root;
import UserXml.Status;
import UserXml.StatusCode;
import UserXml.XmlAccessibleSites;
import UserXml.XmlPreferences;
import UserXml.XmlPrivileges;
import UserXml.XmlSessionId;
import UserXml.XmlUser;

import XmlSchema.User.UserConverter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.syrobex.datamodels.user.FailureType;
import com.syrobex.datamodels.user.SessionException;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import javax.xml.bind.JAXBException;

final class XmlDataServlet implements HttpHandler {
    static final String EXECUTE = "/XmlDataServlet/XmlDataServlet.Execute";
    static final String ACTIONS = "getUser\nextendSession\nkillSession\nnotification\nreportViewerQuery\naudit\n"
        + "exportReport\ngetPrintableLogo\n";
    private static final int SESSION_TIMEOUT_SECONDS = 3600;

    private final PacsServer mServer;

    XmlDataServlet(PacsServer server) {
        mServer = server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/XmlDataServlet/availableActions")) {
                PacsServer.text(exchange, "text/plain", ACTIONS);
                return;
            }
            if (!path.startsWith(EXECUTE)) {
                PacsServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            Map<String, String> p = PacsServer.params(exchange, StandardCharsets.UTF_8);
            String action = p.get("action");
            if (p.isEmpty()) {
                // The launcher's bookmark check: the servlet is there.
                PacsServer.text(exchange, "text/plain", "OK\n");
            } else if ("getUser".equals(action)) {
                PacsServer.text(exchange, "text/xml; charset=UTF-8", getUser(p));
            } else if ("extendSession".equals(action) || "killSession".equals(action)) {
                session(exchange, p, "killSession".equals(action));
            } else if ("notification".equals(action)) {
                System.out.println("notification: " + p);
                PacsServer.text(exchange, "text/plain", "OK\n");
            } else if ("audit".equals(action)) {
                System.out.println("audit: " + p.get("auditAction") + " by " + p.get("username") + " on "
                    + (p.containsKey("accession") ? p.get("accession") : p.get("seriesInstanceUid")));
                PacsServer.text(exchange, "text/plain", "OK\n");
            } else if ("exportReport".equals(action)) {
                exportReport(exchange, p);
            } else if ("getPrintableLogo".equals(action)) {
                Path logo = mServer.folder().resolve("logo.png");
                if (Files.isRegularFile(logo)) {
                    PacsServer.reply(exchange, 200, "image/png", Files.readAllBytes(logo));
                } else {
                    PacsServer.reply(exchange, 404, "text/plain", new byte[0]);
                }
            } else if (action == null || "reportViewerQuery".equals(action)) {
                // The report viewer client appends only "&schemaVersion=2" to the URL it is given.
                exchange.getResponseHeaders().set("Syrobex-Schema-Version-Major", "2");
                exchange.getResponseHeaders().set("Syrobex-Schema-Version-Minor", "4");
                PacsServer.text(exchange, "text/xml; charset=UTF-8", new Reports(mServer).query(p));
            } else {
                PacsServer.reply(exchange, 400, "text/plain", ("Unknown action " + action).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException | JAXBException e) {
            e.printStackTrace();
            PacsServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** extendSession / killSession: "OK" for a live session of the user, else the failure's text. */
    private void session(HttpExchange exchange, Map<String, String> p, boolean kill) throws IOException {
        String user = p.get("username");
        if (!mServer.logins().checkSession(user, p.get("SID"))) {
            PacsServer.text(exchange, "text/plain", SessionException.BAD_SESSION_ID.getDescription() + "\n");
            return;
        }
        if (kill) {
            mServer.logins().endSessions(user);
        }
        PacsServer.text(exchange, "text/plain", "OK\n");
    }

    /**
     * The user's document, or an ERROR status: the error code says which credential was checked
     * (SID, password, or the MAC address of a client that sends neither), the failure type why.
     */
    private String getUser(Map<String, String> p) throws JAXBException {
        String name = p.get("username");
        Logins.User user = mServer.logins().user(name);
        ErrorCode code;
        boolean accepted;
        if (p.containsKey("SID")) {
            code = ErrorCode.FAILED_AUTHENTICATION_SID;
            accepted = mServer.logins().checkSession(name, p.get("SID"));
        } else if (p.containsKey("password")) {
            code = ErrorCode.FAILED_AUTHENTICATION_PASSWORD;
            accepted = mServer.logins().checkSession(name, p.get("password"));
        } else if (p.containsKey("macAddress")) {
            code = ErrorCode.FAILED_AUTHENTICATION_MACADDRESS;
            accepted = mServer.logins().checkMac(name, p.get("macAddress"));
        } else {
            return marshal(error(ErrorCode.PARAMETERS_MISSING, null, "username with SID, password or macAddress needed"));
        }
        if (user == null) {
            return marshal(error(code, SessionException.BAD_USERNAME, "Unknown user " + name));
        }
        if (!accepted) {
            return marshal(error(code, SessionException.BAD_PASSWORD, "Wrong credentials for " + name));
        }
        ObjectFactory f = new ObjectFactory();
        Root root = status(StatusCode.OK, ErrorCode.OK, null, "OK");
        XmlUser x = f.createXmlUser();
        x.setAcceptedTerms("true");
        x.setUsername(user.name);
        x.setLastName(user.lastName);
        x.setFirstName(user.firstName);
        x.setTelephone1(user.telephone);
        if (user.privileges.contains("dictate_report")) {
            // a radiologist's RIS id, which the reporting integrations (MMR) require: the user name
            x.setRadiologistId(user.name);
        }
        XmlPreferences prefs = f.createXmlPreferences();
        prefs.setLanguage("English");
        prefs.setFirstPage("search");
        x.setPreferences(prefs);
        x.setAccessibleStudies(f.createXmlAccessibleStudies());
        x.setGroups(f.createXmlGroups());
        XmlPrivileges privileges = f.createXmlPrivileges();
        for (String privilege : user.privileges) {
            privileges.getPrivilegeList().add(UserConverter.parseStringToPrivilege(privilege));
        }
        x.setPrivileges(privileges);
        XmlAccessibleSites sites = f.createXmlAccessibleSites();
        sites.setAllAccessibleSites(true);
        sites.getSiteList().addAll(user.sites);
        x.setSites(sites);
        XmlSessionId session = f.createXmlSessionId();
        session.setValue(mServer.logins().newSession(user.name));
        session.setTimeout(SESSION_TIMEOUT_SECONDS);
        x.setSessionId(session);
        root.setUser(x);
        return marshal(root);
    }

    private static Root error(ErrorCode code, FailureType failure, String details) throws JAXBException {
        return status(StatusCode.ERROR, code, failure, details);
    }

    private static Root status(StatusCode statusCode, ErrorCode code, FailureType failure, String text) throws JAXBException {
        ObjectFactory f = new ObjectFactory();
        Root root = f.createRoot();
        Status status = f.createStatus();
        status.setStatusCode(statusCode);
        status.setErrorCode(code);
        ErrorDetails details = f.createErrorDetails();
        details.setValue(text);
        if (failure != null) {
            details.setAuthFailureType(failure.getName());
        }
        status.setDetails(details);
        root.setStatus(status);
        return root;
    }

    private static String marshal(Root root) throws JAXBException {
        StringWriter out = new StringWriter();
        UserLoader.createMarshaller().marshal(root, out);
        return out.toString();
    }

    /** The report of the accession as a PDF, for a live session holding view_report. */
    private void exportReport(HttpExchange exchange, Map<String, String> p) throws IOException {
        String user = p.get("username");
        Logins.User account = mServer.logins().user(user);
        if (!mServer.logins().checkSession(user, p.get("sessionId")) || !account.has("view_report")) {
            PacsServer.reply(exchange, 403, "text/plain", "Not allowed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] pdf = new Reports(mServer).pdf(p.get("accession"));
        if (pdf == null) {
            PacsServer.reply(exchange, 404, "text/plain", ("No report for " + p.get("accession")).getBytes(StandardCharsets.UTF_8));
        } else {
            PacsServer.reply(exchange, 200, "application/pdf", pdf);
        }
    }
}
