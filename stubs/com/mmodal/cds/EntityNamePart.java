/*
 * Stand-in for the speech recognition vendor's client library (not served): one part of a name,
 * with its type (such as family or given) and an optional qualifier.
 */
package com.mmodal.cds;

public class EntityNamePart {
    private final String mType;
    private final String mQualifier;
    private final String mText;

    public EntityNamePart(String type, String qualifier, String text) {
        mType = type;
        mQualifier = qualifier;
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
