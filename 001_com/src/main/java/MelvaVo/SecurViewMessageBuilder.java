/*
 * Builds the XML messages SecurView reads: Login, Logout and OpenPatient. Each builder creates a
 * fresh standalone DOM document with a Message root, then adds an Event child naming the action
 * and a User element with the login name and password in CDATA. It serializes the result as UTF-8
 * through XmlUtilities. OpenPatient also adds a Patient element holding PatientID and a nested
 * Study element. Instance methods use the credentials given to the constructor, while the static
 * forms take them as arguments.
 */
package MelvaVo;

import XmlUtilities.XmlUtilities;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SecurViewMessageBuilder {
    private static final String ENCODING = "utf-8";

    private static final String PASSWORD_TAG = "PasswordXApp";

    private static final String LOGIN_NAME_TAG = "LoginNameXApp";

    private static final String USER_TAG = "User";

    private static final String PATIENT_ID_TAG = "PatientID";

    private static final String PATIENT_TAG = "Patient";

    private static final String STUDY_UID_TAG = "StudyInstanceUID";

    private static final String ACCESSION_NUMBER_TAG = "AccessionNumber";

    private static final String STUDY_ID_TAG = "StudyID";

    private static final String STUDY_TAG = "Study";

    private static final String EVENT_TAG = "Event";

    private static final String MESSAGE_TAG = "Message";

    private static final String LOGIN_EVENT = "Login";

    private static final String LOGOUT_EVENT = "Logout";

    private static final String OPEN_PATIENT_EVENT = "OpenPatient";
    /**
     * These values are written verbatim into every message. SecurViewSession passes strings it has
     * already encrypted.
     */
    private final String userName;
    private final String password;

    SecurViewMessageBuilder(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String buildLoginMessage() throws ParserConfigurationException,
        TransformerConfigurationException, TransformerException {
        Document document = newDocument();
        Element message = document.createElement("Message");
        document.appendChild(message);
        // The text comes before the tag name, as in the StudyID and PatientID calls below, so this
        // yields an Event element whose text is Login.
        XmlUtilities.appendChildElement(document, message, "Login",
            "Event");

        // User is appended after Event, so the children of Message come in the order Event, then
        // User.
        appendUserElement(document, message, this.userName, this.password);
        return emitXml(document);
    }

    public String buildLogoutMessage() throws TransformerConfigurationException,
        TransformerException, ParserConfigurationException {
        Document document = newDocument();
        Element message = document.createElement("Message");
        document.appendChild(message);
        XmlUtilities.appendChildElement(document, message, "Logout",
            "Event");

        appendUserElement(document, message, this.userName, this.password);
        return emitXml(document);
    }

    public String buildOpenPatientMessage(String patientId, String accessionNumber, String studyId,
        String studyUid) throws TransformerConfigurationException, ParserConfigurationException,
        TransformerException {
        // Delegates to the static form, using this builder's stored credentials.
        return buildOpenPatientMessage(patientId, accessionNumber, studyId, studyUid,
            this.userName, this.password);
    }

    protected static String buildOpenPatientMessage(String patientId, String accessionNumber,
        String studyId, String studyUid, String userName, String password)
        throws ParserConfigurationException, TransformerConfigurationException,
        TransformerException {
        Document document = newDocument();
        Element message = document.createElement("Message");
        document.appendChild(message);
        XmlUtilities
            .appendChildElement(document, message, "OpenPatient", "Event");

        appendUserElement(document, message, userName, password);
        // Study is built first but attached inside Patient after PatientID. The result is Message
        // containing Event, User and Patient, with Patient containing PatientID and then Study.
        Element studyElement = document.createElement("Study");
        // The study ID, accession number and UID pass through unchanged; OpenOrderContent supplies
        // an empty study ID.
        XmlUtilities.appendChildElement(document, studyElement, studyId,
            "StudyID");
        XmlUtilities.appendChildElement(document, studyElement,
            accessionNumber, "AccessionNumber");
        XmlUtilities.appendChildElement(document, studyElement, studyUid,
            "StudyInstanceUID");
        Element patientElement = document.createElement("Patient");

        XmlUtilities.appendChildElement(document, patientElement,
            patientId, "PatientID");
        patientElement.appendChild(studyElement);
        message.appendChild(patientElement);
        return emitXml(document);
    }

    protected static void appendUserElement(Document document, Element parent, String userName,
        String password) throws TransformerConfigurationException, TransformerException {
        Element userElement = document.createElement("User");
        Element loginElement = document.createElement("LoginNameXApp");
        // CDATA sections hold the name and password, so characters such as < and & appear
        // literally in the output.
        loginElement.appendChild(document.createCDATASection(userName));
        userElement.appendChild(loginElement);
        Element passwordElement = document.createElement("PasswordXApp");
        passwordElement.appendChild(document.createCDATASection(password));
        userElement.appendChild(passwordElement);
        parent.appendChild(userElement);
    }

    protected static Document newDocument() throws ParserConfigurationException {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .newDocument();
        // Marks the document as standalone, which affects the XML declaration the serializer
        // writes.
        document.setXmlStandalone(true);
        return document;
    }

    protected static String emitXml(Document document) throws TransformerConfigurationException,
        TransformerException {
        return XmlUtilities.emitXml(document, "utf-8");
    }
}
