/*
 * Holds four strings for a field (type, category, id and display name), set once and only read
 * afterwards, either given directly or taken from a FieldMetaData.
 */
package com.syrobex.lib.desktoputilities.field.xsl;

import com.syrobex.lib.desktoputilities.field.FieldMetaData;

public class XslFieldMetaData {
    private final String mType;
    private final String mCategory;
    private final String mId;
    private final String mDisplayName;

    public XslFieldMetaData(FieldMetaData fieldMetaData) {
        // Only the name() of the type and category is kept, not the objects themselves, so a
        // FieldMetaData with a null type or category fails here with NullPointerException.
        this(fieldMetaData.getType().name(), fieldMetaData.getCategory().name(), fieldMetaData.getId(), fieldMetaData.getDisplayName());
    }

    public XslFieldMetaData(String type, String category, String id, String displayName) {
        mType = type;
        mCategory = category;
        mId = id;
        mDisplayName = displayName;
    }

    public String getType() {
        return mType;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
