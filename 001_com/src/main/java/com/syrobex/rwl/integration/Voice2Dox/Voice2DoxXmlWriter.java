/*
 * Builds the XML text sent to the Voice2Dox service for an event such as a study open or a user
 * login. Each buildMessage call makes a fresh DOM document and fills a study element, either with
 * blanks or with values read from a worklist order. It then hands the element to generate, which
 * adds the event name, the format version, a user profile with the login, encoded password and
 * session id, and a generation timestamp before serializing. Missing patient, order or user values
 * become empty strings with a logged warning instead of failing the message. DOM and transformer
 * failures are wrapped in Voice2DoxXmlException.
 */
package com.syrobex.rwl.integration.Voice2Dox;

import XmlUtilities.XmlUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Creates an XML message for the Voice2Dox service.
 */
public class Voice2DoxXmlWriter {
    /**
     * Event names meant for the eventValue argument of buildMessage; each is written as-is as the
     * text of the Event element.
     */
    public static final String EVENT_STUDY_OPEN_VALUE = "StudyOpen";
    public static final String EVENT_STUDY_DISCARD_VALUE = "StudyDiscard";
    public static final String EVENT_USER_LOGIN_VALUE = "UserLogin";
    public static final String EVENT_USER_LOGOUT_VALUE = "UserLogout";

    private final WorklistDataServiceUser mUser;
    private final Voice2DoxSecurity mSecurity;
    private final String mSessionId;

    /**
     * Only the user is checked for null here. A null security object is tolerated later by
     * getPassword, which then sends an empty password.
     */
    Voice2DoxXmlWriter(WorklistDataServiceUser user, Voice2DoxSecurity voice2DoxSecurity, String sessionId) {
        Preconditions.checkNotNull(user);
        mUser = user;
        mSecurity = voice2DoxSecurity;
        mSessionId = sessionId;
    }

    /**
     * Prefixes every warning so that this writer's messages stand out in the shared debug log.
     */
    private static void logWarning(String message) {
        DebugManager.getDefault().printWarning("Voice2Dox: " + message);
    }

    /**
     * Written as the text of the Version element in every message.
     */
    private static String getXmlFileFormatVersion() {
        return "1.0";
    }

    /**
     * Builds the root element "SyrobexData" with children in a fixed order: Event, Version, the
     * study element, the user profile, then TimeGenerated. The document must still be empty, since
     * a DOM document accepts only one root element.
     */
    private String generate(Document doc, String eventValue, Element study) throws TransformerConfigurationException, TransformerException {
        Element documentElement = doc.createElement("SyrobexData");
        doc.appendChild(documentElement);

        XmlUtilities.appendChildElement(doc, documentElement, eventValue, "Event");
        XmlUtilities.appendChildElement(doc, documentElement, getXmlFileFormatVersion(), "Version");

        documentElement.appendChild(study);

        Element user = doc.createElement("SyrobexUserProfile");
        initUserData(doc, user, getUserName(mUser), getPassword(mUser), mSessionId);
        documentElement.appendChild(user);

        XmlUtilities.appendChildElement(doc, documentElement, getCurrentTime(), "TimeGenerated");
        return XmlUtilities.emitXml(doc);
    }

    /**
     * Builds a message with no order: the blank createStudyData overload writes every study field
     * empty and sets IsAddendum to "False".
     */
    public String buildMessage(String eventValue) throws Voice2DoxXmlException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            return generate(doc, eventValue, createStudyData(doc));
        }
        catch (TransformerConfigurationException e) {
            throw new Voice2DoxXmlException("Failed to generate XML", e);
        }
        catch (ParserConfigurationException e) {
            throw new Voice2DoxXmlException("Failed to generate XML", e);
        }
        catch (TransformerException e) {
            throw new Voice2DoxXmlException("Failed to generate XML", e);
        }
    }

    /**
     * Builds a message describing the given order, with isAddendum written as "True" or "False".
     * The order must be non-null, because createStudyData reads its patient before any other
     * check.
     */
    public String buildMessage(String eventValue, WorklistOrder order, boolean isAddendum) throws Voice2DoxXmlException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            return generate(doc, eventValue, createStudyData(doc, order, isAddendum));
        }
        catch (TransformerConfigurationException e) {
            throw new Voice2DoxXmlException("Failed to generate XML", e);        }
        catch (ParserConfigurationException e) {
            throw new Voice2DoxXmlException("Failed to generate XML", e);
        }
        catch (TransformerException e) {
            throw new Voice2DoxXmlException("Failed to generate XML", e);
        }
    }

    /**
     * Formats the extracted birth date with getTimeStamp, so it also carries a time part. When no
     * date can be extracted, it logs a warning and returns "".
     */
    @VisibleForTesting
    static String getPatientBirthDate(WorklistPatient worklistPatient) {
        Date dateOfBirth = WorklistOrderUtils.extractDateOfBirth(worklistPatient);

        if (dateOfBirth != null) {
            return getTimeStamp(dateOfBirth);
        }

        logWarning("Patient date of birth is missing.");
        return "";
    }

    private static String getPatientSex(WorklistPatient worklistPatient) {
        String patientSex = worklistPatient.getProperty(WorklistPatient.PatientSex);

        if (patientSex != null) {
            return patientSex;
        }

        logWarning("Patient sex is missing.");
        return "";
    }

    private static String getFullName(WorklistPatient patient) {
        Preconditions.checkNotNull(patient);
        String fullName = patient.getFullName();

        if (fullName != null) {
            return fullName;
        }

        logWarning("Patient full name is missing.");
        return "";
    }

    /**
     * Returns the first value the set of distinct non-null study descriptions yields. When an
     * order has several different descriptions, only one is sent, and which one depends on the
     * set's iteration order, not procedure order. A null order or no descriptions gives "" with a
     * warning.
     */
    private static String getDescription(WorklistOrder order) {
        if (order != null) {
            Set<String> studyDescriptions = ExtractorUtilities.collectNonNullDistinctValues(
                    WorklistRequestedProcedure.StudyDescription, order.getRequestedProcedures());
            if (!studyDescriptions.isEmpty()) {
                return studyDescriptions.iterator().next();
            }
        }

        logWarning("Study description is missing.");
        return "";
    }

    /**
     * Gathers modalities from every scheduled step of every requested procedure into one HashSet,
     * so duplicates across procedures collapse. With two distinct modalities, say CT and MR, the
     * result is whichever the HashSet iterates first, which input order does not decide. When none
     * are found, it returns "" with a warning.
     */
    private static String getModality(WorklistOrder order) {
        if (order != null) {
            Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();
            Set<String> modalities = new HashSet<String>();
            for (WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
                Collection<WorklistScheduledProcedureStep> scheduledProcedureSteps =
                        requestedProcedure.getScheduledProcedureSteps();
                modalities.addAll(ExtractorUtilities.collectNonNullDistinctValues(
                        WorklistScheduledProcedureStep.Modality, scheduledProcedureSteps));
            }
            if (!modalities.isEmpty()) {
                return modalities.iterator().next();
            }
        }

        logWarning("Modality is missing.");
        return "";
    }

    /**
     * Blank study for messages without an order. The argument order must match the ten-string
     * overload below, ending with the addendum flag "False".
     */
    private static Element createStudyData(Document doc) {
        return createStudyData(doc, "", "", "", "", "", "", "", "", "", "False");
    }

    /**
     * When the order has no patient, the result is a bare Demographic_SyrobexStudy element with no
     * child fields, unlike the blank overload, which writes every field empty. Patient name, birth
     * date, sex and id are read only after the patient is known to be non-null.
     */
    private static Element createStudyData(Document doc, WorklistOrder order, boolean isAddendum) {
        WorklistPatient patient = order.getPatient();
        if (patient == null) {
            logWarning("Patient is missing.");
            return createStudyElement(doc);
        }

        return createStudyData(doc, getModality(order), getStudyDate(order), getDescription(order), order.getAccessionNumber(),
                getFullName(patient), getPatientBirthDate(patient), getPatientSex(patient), order.getPatient().getPatientId(),
                getOrganization(order), isAddendum ? "True" : "False");
    }

    /**
     * Writes a fixed sequence of child elements, always the same list; fields with no source here
     * are written as empty elements instead of being left out. Some values fill two elements:
     * description goes to StudySummary and StudyDescription, name to PatientName and
     * N_PatientName, and patientId to PatientID and N_PatientID.
     */
    private static Element createStudyData(Document doc, String modality, String studyDate, String description, String accessionNumber, String name, String birthDate, String sex, String patientId, String organization, String isAddendum) {
        Element documentElement = createStudyElement(doc);

        XmlUtilities.appendChildElement(doc, documentElement, "", "StudyInstanceUID");
        XmlUtilities.appendChildElement(doc, documentElement, "", "SyrobexStudyID");
        XmlUtilities.appendChildElement(doc, documentElement, "", "StationID");
        XmlUtilities.appendChildElement(doc, documentElement, modality, "Modality");
        XmlUtilities.appendChildElement(doc, documentElement, "", "SyrobexMachineID");
        XmlUtilities.appendChildElement(doc, documentElement, "", "RISValidated");
        XmlUtilities.appendChildElement(doc, documentElement, "", "DICOMValidated");
        XmlUtilities.appendChildElement(doc, documentElement, description, "StudySummary");
        XmlUtilities.appendChildElement(doc, documentElement, "", "ModifiedDate");
        // StudyDate and StudyTime stay empty; the combined date and time from getStudyDate goes
        // only into StudyDateTime.
        XmlUtilities.appendChildElement(doc, documentElement, "", "StudyDate");
        XmlUtilities.appendChildElement(doc, documentElement, "", "StudyTime");
        XmlUtilities.appendChildElement(doc, documentElement, studyDate, "StudyDateTime");
        XmlUtilities.appendChildElement(doc, documentElement, "", "StudyID");
        XmlUtilities.appendChildElement(doc, documentElement, "", "StationName");
        XmlUtilities.appendChildElement(doc, documentElement, description, "StudyDescription");
        XmlUtilities.appendChildElement(doc, documentElement, accessionNumber, "AccessionNumber");
        XmlUtilities.appendChildElement(doc, documentElement, "", "ReferPhysician");
        XmlUtilities.appendChildElement(doc, documentElement, "", "N_ReferPhysician");
        XmlUtilities.appendChildElement(doc, documentElement, "", "ReferPhysicianFaxNumber");
        XmlUtilities.appendChildElement(doc, documentElement, "", "ReadingPhysician");
        XmlUtilities.appendChildElement(doc, documentElement, "", "N_ReadingPhysician");
        XmlUtilities.appendChildElement(doc, documentElement, name, "PatientName");
        XmlUtilities.appendChildElement(doc, documentElement, name, "N_PatientName");
        XmlUtilities.appendChildElement(doc, documentElement, birthDate, "PatientBirthDate");
        XmlUtilities.appendChildElement(doc, documentElement, sex, "PatientSex");
        XmlUtilities.appendChildElement(doc, documentElement, "", "PatientAge");
        XmlUtilities.appendChildElement(doc, documentElement, "", "PatientWeight");
        XmlUtilities.appendChildElement(doc, documentElement, "", "NumStudySeries");
        XmlUtilities.appendChildElement(doc, documentElement, "", "NStudyViewSeries");
        XmlUtilities.appendChildElement(doc, documentElement, "", "NumStudyImages");
        XmlUtilities.appendChildElement(doc, documentElement, "", "NStudyViewImages");
        XmlUtilities.appendChildElement(doc, documentElement, patientId, "PatientID");
        XmlUtilities.appendChildElement(doc, documentElement, patientId, "N_PatientID");
        XmlUtilities.appendChildElement(doc, documentElement, organization, "Institution");
        XmlUtilities.appendChildElement(doc, documentElement, isAddendum, "IsAddendum");
        return documentElement;
    }

    /**
     * Shared by both study-building paths so that the element name is defined once.
     */
    private static Element createStudyElement(Document doc) {
        return doc.createElement("Demographic_SyrobexStudy");
    }

    /**
     * Only login, password and session id carry values; the other profile fields are written
     * empty.
     */
    private static void initUserData(Document doc, Element userData, String login, String password, String sessionId) {
        XmlUtilities.appendChildElement(doc, userData, "", "Description");
        XmlUtilities.appendChildElement(doc, userData, login, "Login");
        XmlUtilities.appendChildElement(doc, userData, "", "NormalizedLogin");
        XmlUtilities.appendChildElement(doc, userData, "", "AdditionalLogin");
        XmlUtilities.appendChildElement(doc, userData, "", "Name");
        XmlUtilities.appendChildElement(doc, userData, password, "Password");
        XmlUtilities.appendChildElement(doc, userData, sessionId, "SessionID");
    }

    private static String getUserName(WorklistDataServiceUser user) {
        String userName = user.getUsername();

        if (userName != null) {
            return userName;
        }

        logWarning("User name is missing.");
        return "";
    }

    /**
     * Returns the user's password as encoded by the security object's encodeMessage, never the raw
     * value. If no security object was supplied, or encoding throws EncryptionException, it logs a
     * warning and returns "", and the message is still built. It is non-static because it depends
     * on the instance's mSecurity.
     */
    String getPassword(WorklistDataServiceUser user) {
        String password = "";

        if (mSecurity == null) {
            logWarning("Security not available.");
            return password;
        }

        // password keeps its "" initial value when encodeMessage throws, because the assignment
        // never completes.
        try {
            password = mSecurity.encodeMessage(user.getPassword());
        } catch (EncryptionException e) {
            logWarning("User password encryption error.");
        }
        return password;
    }

    /**
     * Unlike the other getters here, a missing organization returns "" without logging a warning.
     */
    private static String getOrganization(WorklistOrder order) {
        Preconditions.checkNotNull(order);
        String organization = order.getProperty(WorklistOrder.EnteringOrganization);
        return organization != null ? organization : "";
    }

    private static String getStudyDate(WorklistOrder order) {
        Preconditions.checkNotNull(order);
        // Uses the rwl WorklistOrderUtils rather than the datamodels class imported for birth
        // dates, hence the fully qualified name.
        Date studyDate = com.syrobex.rwl.util.WorklistOrderUtils.getOrderStudyDate(order);

        if (studyDate != null) {
            return getTimeStamp(studyDate);
        }

        logWarning("Study date is missing.");
        return "";
    }

    /**
     * TimeGenerated uses the current time in the JVM's default time zone.
     */
    private static String getCurrentTime() {
        return getTimeStamp(Calendar.getInstance().getTime());
    }

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe, so a
     * shared static instance could corrupt output under concurrent use. The single S prints
     * milliseconds without padding: 7 ms gives ".7" and 250 ms gives ".250". Dates are formatted
     * in the default time zone.
     */
    @VisibleForTesting
    static String getTimeStamp(Date date) {
        Preconditions.checkNotNull(date);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        return dateFormat.format(date);
    }
}
