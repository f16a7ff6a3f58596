/*
 * Fixed catalogue of HL7 fields, each with a unique id, a display name and a patient or study
 * category, and always typed HL7_FIELD. Once the constants exist, callers bind external HL7
 * identifiers to them through mapTo or mapToWithFormatter. Those calls fill one shared static
 * lookup, which get reads. Each constant also keeps its own formatters, which mapToWithFormatter
 * fills and formatValue uses.
 */
package com.syrobex.lib.desktoputilities.field;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

public enum Hl7Field implements FieldMetaData
{
    ACCESSION_NUMBER("AccessionNumber", "Accession Number", FieldCategory.Patient),

    PATIENT_NAME("PatientName", "Patient Name", FieldCategory.Patient),

    PATIENT_ID("PatientId", "Patient Id", FieldCategory.Patient),

    PATIENT_DATE_OF_BIRTH("PatientDateOfBirth", "Date of Birth", FieldCategory.Patient),

    PATIENT_AGE("PatientAge", "Patient Age", FieldCategory.Patient),

    REASON_FOR_STUDY("ReasonForStudy", "Reason For Study", FieldCategory.Study),

    CLINICAL_INFORMATION("ClinicalInformation", "Relevant Clinical Information", FieldCategory.Study),

    STUDY_DESCRIPTION("StudyDescription", "Procedure Description", FieldCategory.Study),

    REFERRING_PHYSICIAN("ReferringPhysician", "Referring Physician", FieldCategory.Study),

    REFERRING_PHYSICIAN_ID("ReferringPhysicianId", "Referring Physician Id", FieldCategory.Study),

    STUDY_DATE("StudyDate", "Study Date", FieldCategory.Study),

    REQUESTED_DATE_TIME("RequestedDateTime", "Requested Date", FieldCategory.Study),

    OBSERVATION_DATE_TIME("ObservationDateTime", "Observation Date", FieldCategory.Study),

    OBSERVATION_END_DATE_TIME("CompletionDateTime", "Completion Date", FieldCategory.Study),

    DICTATING_RADIOLOGIST("DictatingRadiologist", "Dictating Radiologist", FieldCategory.Study),

    ORGANIZATION("Organization", "Organization", FieldCategory.Study),
    ;

    /**
     * Shared by all constants and keyed by external HL7 identifier, so a repeated identifier
     * overwrites the constant stored earlier.
     */
    private static Map mToHl7Field = Maps.newHashMap();

    private final FieldCategory mCategory;
    private final String mId;
    private final String mDisplayName;
    /**
     * Per-constant formatter registry, so formatters added to one field are not seen by another.
     */
    private final ValueFormatters mValueFormatters = new ValueFormatters();

    private Hl7Field(String id, String displayName, FieldCategory category)
    {
        mId = id;
        mDisplayName = displayName;
        mCategory = category;

        // Enum constructors may not touch the enum's own non-constant static fields, so id
        // uniqueness is tracked in a nested class instead.
        IdValidator.add(this);
    }

    @Override
    public String getId()
    {
        return mId;
    }

    @Override
    public String getDisplayName()
    {
        return mDisplayName;
    }

    @Override
    public FieldType getType()
    {
        return FieldType.HL7_FIELD;
    }

    @Override
    public FieldCategory getCategory()
    {
        return mCategory;
    }

    /**
     * Returns null when no formatter was registered on this constant under the given id.
     */
    public String formatValue(ValueFormatters.ValueFormatter.Id id, Object value) throws Exception
    {
        return mValueFormatters.formatValue(id, value);
    }

    public void mapTo(String hl7Id)
    {
        mToHl7Field.put(hl7Id, this);
    }

    /**
     * The formatter is stored under its own Id, independent of hl7Id, and a later formatter with
     * the same Id replaces it.
     */
    public void mapToWithFormatter(String hl7Id, ValueFormatters.ValueFormatter formatter)
    {
        mapTo(hl7Id);
        mValueFormatters.add(formatter);
    }

    /**
     * Yields null for an identifier never passed to mapTo.
     */
    public static Hl7Field get(String id)
    {
        return (Hl7Field)mToHl7Field.get(id);
    }

    static class IdValidator
    {
        private IdValidator()
        {
        }

        private static Set mIds = Sets.newHashSet();

        static void add(Hl7Field field)
        {
            // If two constants share an id such as "PatientId", this throws
            // IllegalArgumentException and aborts initialization of the enum.
            Preconditions.checkArgument(
                !mIds.contains(field.getId()),
                "Cannot add field: " + field + ", since there is already" +
                " a field with that id defined."
                );

            mIds.add(field.getId());
        }
    }
}
