/*
 * Lists the relationships a content item can have to its parent, each tied to the spaced text that
 * ContentItem writes during serialization. lookup maps that text back to a constant, and
 * isByReference picks out the three R variants.
 */
package com.syrobex.datamodels.dicom.sr;

import java.util.HashMap;
import java.util.Map;

public enum RelationshipType {
    CONTAINS("CONTAINS"),
    HAS_PROPERTIES("HAS PROPERTIES"),
    R_HAS_PROPERTIES("R HAS PROPERTIES"),
    HAS_OBS_CONTEXT("HAS OBS CONTEXT"),
    HAS_ACQ_CONTEXT("HAS ACQ CONTEXT"),
    INFERRED_FROM("INFERRED FROM"),
    R_INFERRED_FROM("R INFERRED FROM"),
    SELECTED_FROM("SELECTED FROM"),
    R_SELECTED_FROM("R SELECTED FROM"),
    HAS_CONCEPT_MOD("HAS CONCEPT MOD");

    private final String mRelationship;
    private static Map mTypesByRelationship;

    RelationshipType(String relationship)
    {
        mRelationship = relationship;
        register(this);
    }

    public String getRelationship()
    {
        return mRelationship;
    }

    public static RelationshipType lookup(String relationship)
    {
        // Keys are the spaced strings, so "HAS PROPERTIES" finds HAS_PROPERTIES while
        // "HAS_PROPERTIES" returns null.
        return (RelationshipType)mTypesByRelationship.get(relationship);
    }

    public static boolean isByReference(RelationshipType relationshipType)
    {
        return (relationshipType == R_INFERRED_FROM
            || relationshipType == R_SELECTED_FROM
            || relationshipType == R_HAS_PROPERTIES);
    }

    private static void register(RelationshipType relationshipType)
    {
        // Created lazily because the constants are constructed before a static initializer for
        // this field would run.
        if (mTypesByRelationship == null) {
            mTypesByRelationship = new HashMap();
        }
        mTypesByRelationship.put(relationshipType.getRelationship(), relationshipType);
    }

}
