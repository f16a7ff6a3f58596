/*
 * Builds a structured-report DicomObject entirely in the constructor. The series header's
 * attributes are copied in first, then a fresh random UID, series data, date and time, completion
 * flags, author and custodial organization, references grouped by series, and the container
 * content are written over them, ending with image attributes keyed by the same UID. The three
 * dictionary entries are registered once at class load so every instance can use their tags.
 */
package MelvaVo;

import DateUtilities.DateUtilities;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.Person;
import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedSopInstance;
import com.syrobex.datamodels.dicom.sr.ContainerContentItem;
import com.syrobex.datamodels.dicom.sr.ContinuityOfContent;
import com.syrobex.datamodels.dicom.sr.ObserverType;
import com.syrobex.datamodels.dicom.sr.RelationshipType;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.MultiMap;

/**
 * Creates a structured report (SR) {@link DicomObject}
 */
public class SrDocumentBuilder
{
    public static final DDictEntry AUTHOR_OBSERVER_SEQUENCE = new DDictEntry(0x0040, 0xa078, 10, "Author Observer Sequence", null);
    public static final DDictEntry CUSTODIAL_ORGANIZATION_SEQUENCE = new DDictEntry(0x0040, 0xa07c, 10, "Custodial Organization Sequence", null);
    public static final DDictEntry OBSERVER_TYPE = new DDictEntry(0x0040, 0xa084, 9, "Observer Type", null);

    /**
     * These must follow the DDictEntry fields, because static fields initialize in textual order
     * and an earlier position would pass null to registerEntry.
     */
    public static final int AUTHOR_OBSERVER_SEQUENCE_TAG = registerEntry(AUTHOR_OBSERVER_SEQUENCE);
    public static final int CUSTODIAL_ORGANIZATION_SEQUENCE_TAG = registerEntry(CUSTODIAL_ORGANIZATION_SEQUENCE);
    public static final int OBSERVER_TYPE_TAG = registerEntry(OBSERVER_TYPE);

    private final String personName;
    private final String organization;

    private final SeriesHeader seriesHeader;
    private final String documentUid;
    private final int seriesNumber;
    private final int sequenceNumber;
    private final Date date;

    private final MultiMap referencedInstances;

    private final ContainerContentItem containerItem;
    private final DicomObject dicomObject = new DicomObject();

    public SrDocumentBuilder(String personName, String organization, SeriesHeader seriesHeader, String seriesDescription, int seriesNumber, int sequenceNumber, Date date, CodeSequence codeSequence, MultiMap referencedInstances, List informationItems) throws DicomException
    {
        this.personName = personName;
        this.organization = organization;

        this.seriesHeader = seriesHeader;
        this.seriesNumber = seriesNumber;
        this.sequenceNumber = sequenceNumber;
        this.date = date;

        this.referencedInstances = referencedInstances;

        // createContainer is static and reads no fields, so it can run before the other steps.
        this.containerItem = createContainer(codeSequence, informationItems);
        // Copying the header first lets the later sets overwrite the copied values.
        DicomHeaderWriter.setAllAttributes(dicomObject, this.seriesHeader);
        // The UID must exist before populateHeader and populateContent, which both write it.
        this.documentUid = Uid.getRandomUid();

        populateHeader(seriesDescription);
        populateContent();
    }

    public DicomObject getDicomObject()
    {
        return this.dicomObject;
    }

    private void populateHeader(String seriesDescription) throws DicomException
    {
        // Date and time are formatted from the same Date, here and again in populateCompletion.
        dicomObject.set(97, seriesDescription);
        dicomObject.set(65, new DDate(DateUtilities.getDicomDateString(date)));
        dicomObject.set(71, DateUtilities.getDicomTimeString(date));
        populateModality();
    }

    private void populateModality() throws DicomException
    {
        dicomObject.set(81, Modality.SR.getModalityString());
        dicomObject.set(426, documentUid);
        dicomObject.set(428, new Integer(seriesNumber));
        // removeAttribute writes null to a tag that the header copy may have set.
        removeAttribute(108);
    }

    private void populateContent() throws DicomException
    {
        populateCompletion();
        applyAttributes();
        // Runs last, after the container has written its attributes, passing the document UID and
        // the sequence number.
        DicomHeaderWriter.setImageAttributes(dicomObject, 4167, documentUid, sequenceNumber, date);
    }

    private void populateCompletion() throws DicomException
    {
        dicomObject.set(430, new Integer(sequenceNumber));
        // Fixed status strings: every document is written as "COMPLETE" and "UNVERIFIED".
        dicomObject.set(1446, "COMPLETE");
        dicomObject.set(1448, "UNVERIFIED");
        dicomObject.set(67, DateUtilities.getDicomDateString(date));
        dicomObject.set(73, DateUtilities.getDicomTimeString(date));
        removeAttribute(1443);
        dicomObject.set(AUTHOR_OBSERVER_SEQUENCE_TAG, createObserverObject(personName, organization));
        dicomObject.set(CUSTODIAL_ORGANIZATION_SEQUENCE_TAG, createOrganizationObject(organization));

        List referencedInstanceSequenceObjects = buildReferenceItems();
        for (int i = 0; i < referencedInstanceSequenceObjects.size(); i++) {
            // One indexed item per series; with no referenced instances nothing is written at this
            // tag.
            dicomObject.set(1444, referencedInstanceSequenceObjects.get(i), i);
        }
    }

    private DicomObject createObserverObject(String personName, String organization) throws DicomException {
        DicomObject observer = new DicomObject();
        observer.set(OBSERVER_TYPE_TAG, ObserverType.PERSON.getType());
        observer.set(1325, new Person(personName));
        observer.set(1880, null);

        // The author item carries the organization too, the same value the custodial item gets.
        setTextValue(observer, organization);
        return observer;
    }

    private DicomObject createOrganizationObject(String organization) throws DicomException {
        DicomObject org = new DicomObject();
        setTextValue(org, organization);
        return org;
    }

    private void setTextValue(DicomObject dicomObject, String value) throws DicomException {
        dicomObject.set(85, value);
        // Writes the value at 85 and null at 87; used for both the author and the custodial
        // organization items.
        dicomObject.set(87, null);
    }


    private List buildReferenceItems() throws DicomException
    {
        // The map size is only a capacity hint for the list.
        List topLevelSequenceObjects = new ArrayList(referencedInstances.size());

        for (Iterator it = referencedInstances.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String seriesInstanceUid = (String)entry.getKey();
            // Keys must be String series UIDs and values Collections of ReferencedSopInstance, or
            // the casts throw ClassCastException.
            Collection sopInstances = (Collection)entry.getValue();
            DicomObject seriesItemSequenceObject = new DicomObject();
            seriesItemSequenceObject.set(426, seriesInstanceUid);

            // The index is per series, so each series' instances are numbered from 0. Example: S1
            // with a and b and S2 with c give two top-level items, S1's holding a at index 0 and b
            // at 1, and S2's holding c at 0.
            int index = 0;
            for (Iterator instanceIt = sopInstances.iterator(); instanceIt.hasNext();) {
                ReferencedSopInstance instance = (ReferencedSopInstance)instanceIt.next();
                seriesItemSequenceObject.set(121, instance.asDicomObject(), index++);
            }

            DicomObject topLevelSequenceObject = new DicomObject();
            // Every top-level item gets the study UID of the builder's series header, not one read
            // from the map.
            topLevelSequenceObject.set(425, seriesHeader.getStudyInstanceUid());
            topLevelSequenceObject.set(109, seriesItemSequenceObject);
            topLevelSequenceObjects.add(topLevelSequenceObject);
        }

        return topLevelSequenceObjects;
    }



    private void applyAttributes() throws DicomException
    {
        containerItem.setDicomAttributes(dicomObject);
    }

    private void removeAttribute(int tag) throws DicomException
    {
        dicomObject.set(tag, null);
    }

    private static ContainerContentItem createContainer(CodeSequence codeSequence, List informationItems)
    {
        // The CONTAINS relationship with SEPARATE continuity wraps the caller's information items.
        return new ContainerContentItem(codeSequence, RelationshipType.CONTAINS, ContinuityOfContent.SEPARATE, informationItems);
    }

    private static int registerEntry(DDictEntry dictEntry)
    {
        int tag;
        try {
            // Wrapped as unchecked because static initializers cannot throw checked exceptions; a
            // failure stops class initialization.
            tag = DDict.addEntry(dictEntry);
        } catch (DicomException e) {
            throw new IllegalStateException("Cannot add entry to DDict: " + e);
        }
        return tag;
    }
}
