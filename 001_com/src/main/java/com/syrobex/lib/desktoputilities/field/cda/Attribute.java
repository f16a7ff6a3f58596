/*
 * Fixed set of CDA attributes, each with a display name and a unique lowercase-camel id, and
 * toString yields the display name. Each constructor registers its constant in IdLookup, which
 * both rejects a repeated id and backs fromId.
 */
package com.syrobex.lib.desktoputilities.field.cda;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Map;

public enum Attribute
{
    REASON_FOR_STUDY("Reason For Study", "reasonForStudy"),
    CLINICAL_INFORMATION("Relevant Clinical Information", "clinicalInformation"),
    STUDY_DESCRIPTION("Study Description", "studyDescription"),
    ACCESSION_NUMBER("Accession Number", "accessionNumber"),
    REFERRING_PHYSICIAN("Referring Physician", "referringPhysician"),
    PATIENT_NAME("Patient Name", "patientName"),
    DOB("Date of Birth", "dob"),
    STUDY_DATE("Study Date", "studyDate"),
    DICTATING_RADIOLOGIST("Dictating Radiologist", "dictatingRadiologist"),
    ORGANIZATION("Organization", "organization"),
    ;

    private final String mDisplayName;
    private final String mId;

    private Attribute(String displayName, String id)
    {
        mDisplayName = displayName;
        mId = id;

        // A nested class holds the map because enum constructors cannot reference the enum's own
        // non-constant statics.
        IdLookup.add(this);
    }

    @Override
    public String toString()
    {
        return mDisplayName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public String getId()
    {
        return mId;
    }

    /**
     * Matching is exact and case-sensitive: "dob" gives DOB, while "DOB" or an unknown id gives
     * null.
     */
    public static Attribute fromId(String id)
    {
        return IdLookup.getFromId(id);
    }

    static class IdLookup
    {
        private IdLookup()
        {
        }

        private static Map mMap = Maps.newHashMap();

        static void add(Attribute attribute)
        {
            // A duplicate id throws IllegalArgumentException and aborts initialization of the
            // enum.
            Preconditions.checkArgument(
                !mMap.keySet().contains(attribute.getId()),
                "Cannot add field: " + attribute + ", since there is already" +
                " a field with that id defined."
                );

            mMap.put(attribute.getId(), attribute);
        }

        static Attribute getFromId(String id)
        {
            return (Attribute)mMap.get(id);
        }
    }
}
