/*
 * Mutable builder for MultiMethodQuickText: each setter stores one field and returns this so calls
 * chain, and build copies the current values into a new immutable text. The builder keeps its
 * state after build, so it can produce several texts that differ by a few setters.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

public class MultiMethodQuickTextBuilder implements QuickTextBuilder {
    private NameSpace mNameSpace;
    private ContentType mContentType;
    private String mId;
    private String mName;
    private String mDescription;
    private String mContent;
    private String mOwner;
    private SharingScope mSharingScope;
    private String mRevisionId;

    /**
     * Defaults give a private HTML text in the SYROBEX namespace with empty strings, so build()
     * with no setters never passes null for these fields.
     */
    public MultiMethodQuickTextBuilder() {
        this.mNameSpace = NameSpace.SYROBEX;
        mContentType = ContentType.HTML;
        mSharingScope = SharingScope.PRIVATE;
        // Id and revision id stay null until set, so a text built from the defaults has neither.
        mId = null;
        mRevisionId = null;

        mName = "";
        mDescription = "";
        mContent = "";
        mOwner = "";
    }

    public static MultiMethodQuickTextBuilder from(MultiMethodQuickText quickText) {
        // Copies all nine fields from an existing text, giving a builder that produces a copy with
        // the same values until a setter changes one; because the text itself has no setters, this
        // is the way to derive an edited version.
        return new MultiMethodQuickTextBuilder().setId(quickText.getId()).setNameSpace(quickText.getNameSpace())
                .setContentType(quickText.getContentType()).setSharingScope(quickText.getSharingScope())
                .setName(quickText.getName()).setDescription(quickText.getDescription()).setContent(quickText.getContent()).setOwner(quickText.getOwner())
                .setRevisionId(quickText.getRevisionId());
    }

    @Override
    public MultiMethodQuickText build() {
        return new MultiMethodQuickText(mNameSpace, mId, mName, mDescription, mContent, mContentType, mOwner, mSharingScope, mRevisionId);
    }

    /**
     * Setters accept null and store it as is, replacing the non-null defaults.
     */
    public MultiMethodQuickTextBuilder setNameSpace(NameSpace nameSpace) {
        mNameSpace = nameSpace;
        return this;
    }

    @Override
    public MultiMethodQuickTextBuilder setName(String name) {
        mName = name;
        return this;
    }

    @Override
    public MultiMethodQuickTextBuilder setContent(String content) {
        mContent = content;
        return this;
    }

    public MultiMethodQuickTextBuilder setContentType(ContentType contentType) {
        mContentType = contentType;
        return this;
    }

    public MultiMethodQuickTextBuilder setOwner(String owner) {
        mOwner = owner;
        return this;
    }

    public MultiMethodQuickTextBuilder setSharingScope(SharingScope scope) {
        mSharingScope = scope;
        return this;
    }

    public MultiMethodQuickTextBuilder setRevisionId(String revisionId) {
        mRevisionId = revisionId;
        return this;
    }

    public MultiMethodQuickTextBuilder setId(String id) {
        mId = id;
        return this;
    }

    @Override
    public MultiMethodQuickTextBuilder setDescription(String description) {
        mDescription = description;
        return this;
    }

}
