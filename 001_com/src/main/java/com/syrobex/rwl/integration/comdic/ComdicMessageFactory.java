/*
 * Turns one worklist order into the bytes of an XML message for the Comdic dictation system.
 * createMessage resolves the accession number from the workflow item id, loads the order and every
 * field through the data provider, and then builds a DOM whose root tag comes from the subclass.
 * Children are appended in a fixed order, and the subclass's addExtendedFields hook runs between
 * the physician elements and the study descriptions. The document is serialized and encoded with
 * the charset that getEncoding returns.
 */
package com.syrobex.rwl.integration.comdic;

import static XmlUtilities.XmlUtilities.appendChildElement;
import static XmlUtilities.XmlUtilities.emitXml;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.integration.DictationMessageFactory;
import com.syrobex.rwl.integration.ThirdPartyMessageException;

import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class ComdicMessageFactory implements DictationMessageFactory {

    /**
     * XML tag names for the child elements; their order in the output is set by the append calls
     * in createMessage, not by the order declared here.
     */
    private static final String MODALITY = "Modality";
    private static final String STUDY_DATE = "StudyDate";
    private static final String PATIENT_CLASS = "PatientClass";
    private static final String PATIENT_LOCATION = "PatientLocation";
    private static final String PATIENT_ID = "PatientID";
    private static final String PRIORITY = "Priority";
    private static final String ACCESSION_NBR = "AccessionNbr";
    private static final String STUDY_DESCRIPTION = "StudyDescription";
    private static final String REQUESTING_PHYSICIAN_ID = "RequestingPhysicianId";
    private static final String REQUESTING_PHYSICIAN_NAME = "RequestingPhysicianName";

    /**
     * These state words are the same literals that ComdicMessageParser maps from
     * RealDictationStatus.
     */
    public static final String COMPLETE_STATE = "Close";
    public static final String SUSPEND_STATE = "Suspend";
    public static final String DISCARD_STATE = "Delete";

    /**
     * Source of the order and of every derived field; all lookups go through it.
     */
    private final ComdicDataProvider mDataProvider;
    private final UniversalWorkflowItemId mUwii;

    public ComdicMessageFactory(ComdicDataProvider dataProvider, UniversalWorkflowItemId uwii) {
        mDataProvider = dataProvider;
        mUwii = uwii;
    }

    @Override
    public byte[] createMessage() throws ThirdPartyMessageException {
        String accessionNumber = mUwii.getAccessionNumber();

        // Only null is rejected here; an empty accession number still goes on to the order lookup.
        if (accessionNumber == null) {
            throw new ThirdPartyMessageException("Accession number is missing.");
        }

        WorklistOrder order = mDataProvider.getOrder(accessionNumber);
        // A null order is reported as not unique, e.g. accession 123 gives "No unique order for
        // accession number 123".
        if (order == null) {
            throw new ThirdPartyMessageException(MessageFormat
                    .format("No unique order for accession number {0}", accessionNumber));
        }

        // All lookups happen before the try block, so exceptions they raise reach the caller as
        // they are and are not wrapped as "Failed to generate XML".
        String mrn = order.getPatient().getPatientId();
        String patientClass = mDataProvider.fetchPatientClass(order);
        String location = mDataProvider.fetchPatientLocation(order);
        String requestingPhysicianName = mDataProvider.fetchRequestingPhysicianName(order);
        String requestingPhysicianId = mDataProvider.fetchRequestingPhysicianId(order);
        ImmutableList<String> studyDescriptions = mDataProvider.fetchStudyDescriptions(order);
        String studyDate = mDataProvider.fetchStudyDate(order);
        ImmutableList<String> modalities = mDataProvider.fetchModalities(order);
        String priority = mDataProvider.fetchPriority(order);

        try {
            // A new factory and builder are made for every message; the document starts empty.
            Document returnDocument =
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element rootElement = returnDocument.createElement(getRootName());

            returnDocument.appendChild(rootElement);

            appendChildElement(returnDocument, rootElement, accessionNumber, ACCESSION_NBR);
            appendChildElement(returnDocument, rootElement, mrn, PATIENT_ID);
            appendChildElement(returnDocument, rootElement, patientClass, PATIENT_CLASS);
            appendChildElement(returnDocument, rootElement, location, PATIENT_LOCATION);
            appendChildElement(returnDocument, rootElement, priority, PRIORITY);
            appendChildElement(returnDocument, rootElement, requestingPhysicianName, REQUESTING_PHYSICIAN_NAME);
            appendChildElement(returnDocument, rootElement, requestingPhysicianId, REQUESTING_PHYSICIAN_ID);

            // Subclass elements land after RequestingPhysicianId and before the first
            // StudyDescription.
            addExtendedFields(returnDocument, rootElement);

            // One StudyDescription element per list entry, in list order; an empty list adds none.
            for (String studyDescription : studyDescriptions) {
                appendChildElement(returnDocument, rootElement, studyDescription, STUDY_DESCRIPTION);
            }

            appendChildElement(returnDocument, rootElement, studyDate, STUDY_DATE);

            // One Modality element per entry; for example, two modalities give two sibling
            // Modality elements after StudyDate.
            for (String modality : modalities) {
                appendChildElement(returnDocument, rootElement, modality, MODALITY);
            }

            // The XML is emitted declaring Windows-1252, and getBytes() encodes with that same
            // charset.
            return emitXml(returnDocument, getEncoding()).getBytes(getEncoding());
        }
        catch (Exception e) {
            // Any failure while building, serializing or encoding is wrapped here, with the
            // original exception kept as the cause.
            throw new ThirdPartyMessageException("Failed to generate XML", e);
        }
    }

    /**
     * Called once per message, after the seven basic elements, so it may append further children
     * to rootElement.
     */
    protected abstract void addExtendedFields(Document returnDocument, Element rootElement);

    /**
     * Supplies the tag of the document's root element.
     */
    protected abstract String getRootName();

    /**
     * Package-private and shared by the XML declaration and the byte encoding, so the two always
     * name the same charset.
     */
    static String getEncoding() {
        return "Windows-1252";
    }

}
