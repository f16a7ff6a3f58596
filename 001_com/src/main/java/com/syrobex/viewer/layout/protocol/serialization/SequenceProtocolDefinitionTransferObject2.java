/*
 * Converts a ProtocolDefinition to a transfer form and back. The constructor copies the id as a
 * string, the built-in flag, name, description and match criteria, and puts the steps and fallback
 * steps into new lists. readResolve parses the id and passes every field, in constructor order, to
 * a new ProtocolDefinition.
 */
package com.syrobex.viewer.layout.protocol.serialization;

import Viewer.Util.LogicalModalityRegistry;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Transfer form of a ProtocolDefinition; the modality is kept as its code and resolved through
 * LogicalModalityRegistry on read.
 */
public class SequenceProtocolDefinitionTransferObject2 {
    private String mUniqueId;
    private boolean mReadOnly;
    private String mModality;
    private String mName;
    private String mDescription;
    private List mSteps;
    private List mComparisonSteps;
    private StudyMatchCriteria mStudyMatchCriteria;

    public SequenceProtocolDefinitionTransferObject2() {
    }

    public SequenceProtocolDefinitionTransferObject2(ProtocolDefinition inputSequenceDefinition) {
        mUniqueId = inputSequenceDefinition.getUuid().toString();
        mReadOnly = inputSequenceDefinition.isBuiltIn();
        // getModality must return non-null here; the key written is the value later passed to
        // getByCode on read.
        mModality = inputSequenceDefinition.getModality().getKey();
        mName = inputSequenceDefinition.getName();
        mDescription = inputSequenceDefinition.getDescription();
        mSteps = new ArrayList(inputSequenceDefinition.getSteps());
        mComparisonSteps = new ArrayList(inputSequenceDefinition.getFallbackSteps());
        mStudyMatchCriteria = inputSequenceDefinition.getCriteria();
    }

    public ProtocolDefinition readResolve() {
        // UUID.fromString throws IllegalArgumentException on a malformed id, so a damaged id
        // string fails the whole read.
        return new ProtocolDefinition(UUID.fromString(mUniqueId), mReadOnly, LogicalModalityRegistry.getInstance().getByCode(mModality), mName, mDescription, mStudyMatchCriteria, mSteps, mComparisonSteps);
    }
}
