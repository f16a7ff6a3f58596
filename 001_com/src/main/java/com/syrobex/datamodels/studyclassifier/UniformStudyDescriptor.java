/*
 * Holds a normalized study as four strings and a body part list fixed at construction. The getters
 * hand out the stored values, and toString shows only modality, code and body parts.
 */
package com.syrobex.datamodels.studyclassifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A study as the study classifier normalizes it: procedure code and description, modality, body
 * parts and details.
 */
public class UniformStudyDescriptor {
    private final String mNormalizedProcedureCode;
    private final String mNormalizedProcedureDescription;
    private final String mNormalizedModality;
    private final List<String> mBodyParts;
    private final String mDetails;

    /**
     * bodyParts is a raw List, copied element by element into a List<String>; a null list throws
     * NullPointerException from the ArrayList constructor.
     */
    public UniformStudyDescriptor(String normalizedProcedureCode, String normalizedProcedureDescription,
            String normalizedModality, List bodyParts, String details) {
        mNormalizedProcedureCode = normalizedProcedureCode;
        mNormalizedProcedureDescription = normalizedProcedureDescription;
        mNormalizedModality = normalizedModality;
        // The list is copied before it is wrapped, so later changes to the caller's list don't
        // reach this descriptor, and the wrapper makes the getter's result read-only.
        mBodyParts = Collections.unmodifiableList(new ArrayList<String>(bodyParts));
        mDetails = details;
    }

    public String getNormalizedProcedureCode() {
        return mNormalizedProcedureCode;
    }

    public String getNormalizedProcedureDescription() {
        return mNormalizedProcedureDescription;
    }

    public String getNormalizedModality() {
        return mNormalizedModality;
    }

    /**
     * Calling add or remove on the returned list throws UnsupportedOperationException.
     */
    public List<String> getBodyParts() {
        return mBodyParts;
    }

    public String getDetails() {
        return mDetails;
    }

    /**
     * With modality "CT", code "X1" and body parts [chest], this gives "CT X1 [chest]";
     * description and details are left out.
     */
    public String toString() {
        return mNormalizedModality + " " + mNormalizedProcedureCode + " " + mBodyParts;
    }
}
