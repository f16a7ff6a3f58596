/*
 * Immutable quick text whose nine fields are set once in the constructor, which
 * MultiMethodQuickTextBuilder.build calls, and read back through the QuickText getters. It defines
 * no equals or hashCode, so two instances compare by identity. toString gives just the name, while
 * toCompleteString lists every field.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import java.io.Serializable;

public class MultiMethodQuickText implements QuickText, Serializable {
    private final NameSpace mNameSpace;
    /**
     * Id and revision id may be null; the builder defaults both to null.
     */
    private final String mId;
    private final String mName;
    private final String mContent;
    private final ContentType mContentType;
    private final String mOwner;
    private final SharingScope mSharingScope;
    private final String mRevisionId;
    private final String mDescription;

    /**
     * The argument order puts description before content, unlike the field order, so positional
     * callers must match it.
     */
    public MultiMethodQuickText(NameSpace nameSpace, String id, String name, String description, String content, ContentType contentType,
            String owner, SharingScope sharingScope, String revisionId) {
        mNameSpace = nameSpace;
        mId = id;
        mName = name;
        mDescription = description;
        mContent = content;
        mContentType = contentType;
        mOwner = owner;
        mSharingScope = sharingScope;
        mRevisionId = revisionId;
    }

    @Override
    public NameSpace getNameSpace() {
        return mNameSpace;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getContent() {
        return mContent;
    }

    @Override
    public ContentType getContentType() {
        return mContentType;
    }

    public String getOwner() {
        return mOwner;
    }

    public SharingScope getSharingScope() {
        return mSharingScope;
    }

    public String getRevisionId() {
        return mRevisionId;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean isPrivate() {
        // The constant comes first, so a null scope yields false rather than an exception.
        return SharingScope.PRIVATE.equals(mSharingScope);
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        // Only the name is returned, which makes this short display text; use toCompleteString for
        // all fields, including content.
        return getName();
    }

    @Override
    public String toCompleteString() {
        // Content is printed in full, so the result grows with the length of the text.
        final StringBuilder builder = new StringBuilder();
        builder.append("MultiMethodQuickText [mNameSpace=");
        builder.append(mNameSpace);
        builder.append(", mId=");
        builder.append(mId);
        builder.append(", mName=");
        builder.append(mName);
        builder.append(", mContent=");
        builder.append(mContent);
        builder.append(", mContentType=");
        builder.append(mContentType);
        builder.append(", mOwner=");
        builder.append(mOwner);
        builder.append(", mSharingScope=");
        builder.append(mSharingScope);
        builder.append(", mRevisionId=");
        builder.append(mRevisionId);
        builder.append(", mDescription=");
        builder.append(mDescription);
        builder.append("]");
        return builder.toString();
    }
}
