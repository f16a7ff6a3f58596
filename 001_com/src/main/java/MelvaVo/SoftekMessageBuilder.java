/*
 * Builds the XML request strings sent to the external viewer program. Each builder creates a fresh
 * DOM document with a single AppMessage root that carries the request's event name. User requests
 * also hold a User element with name and password in CDATA, and patient requests add
 * Patient/PatientID and Study/AccNumber. serialize() writes the document as UTF-8 without
 * indentation, and maskPassword() hides the password for logging. Failures while creating or
 * serializing a document are wrapped in SoftekMessageException.
 */
package MelvaVo;

import XmlUtilities.XmlUtilities;

import com.syrobex.worklist.integration.OrderId;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoftekMessageBuilder
{

    private static final String LOGIN_TAG = "Login";
    private static final String LOGOUT_TAG = "Logout";

    /**
     * Event values a reply may carry; SoftekMessageSender compares lowercased replies against the
     * same literals.
     */
    public static final String ACK = "ack";
    public static final String ERROR = "error";

    private static final String OPEN_PATIENT_TAG = "OpenPatient";
    private static final String CLOSE_PATIENT_TAG = "ClosePatient";
    /**
     * Event name of the request built by buildCloseMessage, which carries no patient or study.
     */
    private static final String CLOSE_STUDY_TAG = "Close";

    public static String buildLoginMessage(String userName, String password) throws SoftekMessageException
    {
        Document document = createDocument();
        document.appendChild(createEnvelope(document, LOGIN_TAG, userName, password));
        return serialize(document);
    }

    public static String buildLogoutMessage(String userName, String password) throws SoftekMessageException
    {
        Document document = createDocument();
        document.appendChild(createEnvelope(document, LOGOUT_TAG, userName, password));
        return serialize(document);
    }

    public static String buildAckMessage() throws SoftekMessageException
    {
        Document document = createDocument();
        document.appendChild(createAppMessage(document, ACK));
        return serialize(document);
    }

    /**
     * Example: user "u", password "p", patient "P1" and accession "A1" give an AppMessage with
     * event OpenPatient, then User (UserID u, UserPwd p), Patient/PatientID P1 and Study/AccNumber
     * A1, in that order.
     */
    public static String buildOpenPatientMessage(String userName, String password, OrderId orderId) throws SoftekMessageException
    {
        Document document = createDocument();
        Element envelope = createEnvelope(document, OPEN_PATIENT_TAG, userName, password);
        envelope.appendChild(createPatientElement(document, orderId.getPatientId()));
        envelope.appendChild(createStudyElement(document, orderId.getAccessionNumber()));

        document.appendChild(envelope);
        return serialize(document);
    }

    /**
     * Same layout as the open-patient message; only the event value differs.
     */
    public static String buildClosePatientMessage(String userName, String password, OrderId orderId) throws SoftekMessageException
    {
        Document document = createDocument();
        Element envelope = createEnvelope(document, CLOSE_PATIENT_TAG, userName, password);
        envelope.appendChild(createPatientElement(document, orderId.getPatientId()));
        envelope.appendChild(createStudyElement(document, orderId.getAccessionNumber()));

        document.appendChild(envelope);
        return serialize(document);
    }

    public static String buildCloseMessage(String userName, String password) throws SoftekMessageException
    {
        Document document = createDocument();
        document.appendChild(createEnvelope(document, CLOSE_STUDY_TAG, userName, password));
        return serialize(document);
    }

    /**
     * The value goes in as a text node, so the serializer escapes characters such as < and & in
     * the output.
     */
    private static Element createStudyElement(Document document, String accessionNumber)
    {
        Element studyElement = document.createElement("Study");
        Element accNumberElement = document.createElement("AccNumber");
        accNumberElement.appendChild(document.createTextNode(accessionNumber));
        studyElement.appendChild(accNumberElement);
        return studyElement;
    }

    private static Element createPatientElement(Document document, String patientId)
    {
        Element patientElement = document.createElement("Patient");
        Element patientIdElement = document.createElement("PatientID");
        patientIdElement.appendChild(document.createTextNode(patientId));
        patientElement.appendChild(patientIdElement);
        return patientElement;
    }

    private static Document createDocument() throws SoftekMessageException
    {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new SoftekMessageException("Failed to generate XML", e);
        }
    }

    /**
     * The event value is added under the root through XmlUtilities.appendChildElement with the
     * name "Event"; SoftekMessageSender reads replies by that same Event tag.
     */
    private static Element createAppMessage(Document document, String event)
    {
        Element element = document.createElement("AppMessage");
        XmlUtilities.appendChildElement(document, element, event, "Event");
        return element;
    }

    private static Element createEnvelope(Document document, String tag, String userName, String password)
    {
        Element element = createAppMessage(document, tag);
        element.appendChild(createUserElement(document, userName, password));
        return element;
    }

    /**
     * Name and password go into CDATA sections rather than text nodes, which is the form
     * maskPassword's pattern looks for.
     */
    public static Element createUserElement(Document document, String userName, String password)
    {
        Element userIdElement = document.createElement("UserID");
        userIdElement.appendChild(document.createCDATASection(userName));

        Element userPwdElement = document.createElement("UserPwd");
        userPwdElement.appendChild(document.createCDATASection(password));

        Element userElement = document.createElement("User");
        userElement.appendChild(userIdElement);
        userElement.appendChild(userPwdElement);
        return userElement;
    }

    /**
     * Example: ...<UserPwd><![CDATA[123]]></UserPwd>... becomes
     * ...<UserPwd><![CDATA[*****]]></UserPwd>...; dots do not match line breaks, so the tags must
     * share one line, and a message without the element is returned unchanged.
     */
    public static String maskPassword(String message)
    {
        return message.replaceAll("(.*<UserPwd><\\!\\[CDATA\\[)(.*)(\\]\\]></UserPwd>.*)", "$1*****$3");
    }

    private static String serialize(Document document) throws SoftekMessageException
    {
        try {
            // Marks the document standalone, which the transformer reflects in the XML declaration
            // it writes.
            document.setXmlStandalone(true);

            DOMSource source = new DOMSource(document);
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);

            // A new factory and transformer on each call keeps these static methods free of shared
            // state, since Transformer instances are not thread-safe.
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();

            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "no");
            transformer.transform(source, result);
            return stringWriter.toString();
        } catch (TransformerException e) {
            throw new SoftekMessageException("Failed to generate XML", e);
        }
    }

    /**
     * Prints every message type for sample credentials, plus the masked open-patient message,
     * using SampleOrderId.
     */
    public static void main(String[] args) throws SoftekMessageException
    {
        String message = buildLoginMessage("sampleUser", "123");
        System.out.println(message);
        String message2 = buildLogoutMessage("sampleUser", "123");
        System.out.println(message2);

        OrderId orderId = new SampleOrderId();
        String message3 = buildOpenPatientMessage("sampleUser", "123", orderId);
        System.out.println(message3);

        System.out.println("\nOBFUSCATED" + maskPassword(message3));

        String message4 = buildClosePatientMessage("sampleUser", "123", orderId);
        System.out.println(message4);

        String message5 = buildCloseMessage("sampleUser", "123");
        System.out.println(message5);

    }

}
