/*
 * Holds a UniformStudyDescriptor's five values in plain mutable fields and, through readResolve,
 * builds a new descriptor from them.
 */
package com.syrobex.datamodels.studyclassifier.transferobject;

import com.syrobex.datamodels.studyclassifier.UniformStudyDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a UniformStudyDescriptor as its fields.
 */
public class UniformStudyDescriptorTransferObject1 {
    private String mNormalizedProcedureCode;
    private String mNormalizedProcedureDescription;
    private String mNormalizedModality;
    private List mBodyParts;
    private String mDetails;

    public UniformStudyDescriptorTransferObject1() {
    }

    public UniformStudyDescriptorTransferObject1(UniformStudyDescriptor descriptor) {
        mNormalizedProcedureCode = descriptor.getNormalizedProcedureCode();
        mNormalizedProcedureDescription = descriptor.getNormalizedProcedureDescription();
        mNormalizedModality = descriptor.getNormalizedModality();
        // The copy is a plain mutable list, so the read-only wrapper of the descriptor is not
        // carried into this object.
        mBodyParts = new ArrayList(descriptor.getBodyParts());
        mDetails = descriptor.getDetails();
    }

    /**
     * Goes through the descriptor constructor, which copies the body parts again and makes them
     * read-only; a null mBodyParts makes that constructor throw NullPointerException.
     */
    public UniformStudyDescriptor readResolve() {
        return new UniformStudyDescriptor(mNormalizedProcedureCode, mNormalizedProcedureDescription, mNormalizedModality,
                mBodyParts, mDetails);
    }
}
