/*
 * Builds the DictationData XML command that PeerVueCommunicator.openOrder sends. The constructor
 * creates a single New element under the root and fills it with a UTC timestamp and the user,
 * PACS, patient, accession and modality values. The optional setters add further study and patient
 * fields to that same element, so they must be called after construction and before the message is
 * turned into XML.
 */
package MelvaVo;

import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

final class DictationMessage extends XmlBuilder
{
    /**
     * The New element that every field of this message goes under, kept so the setters can still
     * reach it after construction.
     */
    private final Element newElement;


    DictationMessage(Date date, String userId, String pacsId, String patientId, String accessionNumber, String modality)
            throws ParserConfigurationException
    {
        super("DictationData");
        this.newElement = super.addRootChild("New");

        // Uses the same UTCDateTime tag and GMT formatter as PeerVueMessage, although this class
        // does not extend it and has its own root.
        super.addChildElementTo(newElement, PeerVueMessage.UTC_DATE_TIME_TAG, PeerVueMessage.formatUtc(date));
        super.addChildElementTo(newElement, "UserID", userId);
        super.addChildElementTo(newElement, "PacsID", pacsId);
        super.addChildElementTo(newElement, "PatientID", patientId);
        super.addChildElementTo(newElement, "AccessionNumber", accessionNumber);
        super.addChildElementTo(newElement, "Modality", modality);
    }


    DictationMessage(String userId, String pacsId, String patientId, String accessionNumber, String modality)
            throws ParserConfigurationException
    {
        this(new Date(), userId, pacsId, patientId, accessionNumber, modality);
    }


    void setInstitutionName(String institution)
    {
        super.addChildElementTo(newElement, "InstitutionName", institution);
    }


    void setStudyUid(String uid)
    {
        super.addChildElementTo(newElement, "StudyUID", uid);
    }


    void setStudyId(String id)
    {
        super.addChildElementTo(newElement, "StudyID", id);
    }


    void setStudyDescription(String description)
    {
        super.addChildElementTo(newElement, "StudyDescription", description);
    }


    void setReferringPhysician(String referringPhysician)
    {
        super.addChildElementTo(newElement, "ReferringPhysician", referringPhysician);
    }


    void setPatientName(String patientName)
    {
        super.addChildElementTo(newElement, "PatientName", patientName);
    }


    void setDob(String dob)
    {
        super.addChildElementTo(newElement, "DOB", dob);
    }


    void setSex(String sex)
    {
        super.addChildElementTo(newElement, "Sex", sex);
    }
}
