/*
 * Mutable builder for MultiMethodReportTemplate: setters store one field each and return this for
 * chaining, and build passes the current values to the template constructor. from seeds a builder
 * with every field of an existing template, so that one field can be changed on a copy.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

public class MultiMethodReportTemplateBuilder {
    private NameSpace mNameSpace;
    private String mTemplateId;
    private String mName;
    private String mContent;
    private ContentType mContentType;
    private String mOwner;
    private SharingScope mSharingScope;
    private String mRevisionId;
    private String mDocumentModelId;

    /**
     * Defaults mirror MultiMethodQuickTextBuilder: SYROBEX namespace, HTML, private scope, null
     * ids and empty strings, plus an empty document model id.
     */
    public MultiMethodReportTemplateBuilder() {
        mNameSpace = NameSpace.SYROBEX;
        mContentType = ContentType.HTML;
        mSharingScope = SharingScope.PRIVATE;
        mTemplateId = null;
        mRevisionId = null;

        // The empty default name passes the constructor's null check, so build works without
        // setName, while setName(null) makes build throw NullPointerException.
        mName = "";
        mContent = "";
        mOwner = "";
        mDocumentModelId = "";
    }

    public MultiMethodReportTemplate build() {
        // Each call creates a new template from the current fields, and the builder can be reused
        // afterwards.
        return new MultiMethodReportTemplate(mNameSpace, mTemplateId, mName, mContent, mContentType, mOwner, mSharingScope, mRevisionId,
                mDocumentModelId);
    }

    public static MultiMethodReportTemplateBuilder from(MultiMethodReportTemplate template) {
        // All nine fields are copied, including the template id and revision id, so the built copy
        // equals the template until a setter changes a value.
        return new MultiMethodReportTemplateBuilder().setContent(template.getContent())
                .setContentType(template.getContentType()).setName(template.getName()).setNameSpace(template.getNameSpace()).setOwner(template.getOwner())
                .setRevisionId(template.getRevisionId()).setSharingScope(template.getSharingScope())
                .setTemplateId(template.getTemplateId()).setDocumentModelId(template.getDocumentModelId());

    }

    public MultiMethodReportTemplateBuilder setNameSpace(NameSpace nameSpace) {
        mNameSpace = nameSpace;
        return this;
    }

    public MultiMethodReportTemplateBuilder setTemplateId(String templateId) {
        mTemplateId = templateId;
        return this;
    }

    public MultiMethodReportTemplateBuilder setName(String name) {
        mName = name;
        return this;
    }

    public MultiMethodReportTemplateBuilder setContent(String content) {
        mContent = content;
        return this;
    }

    public MultiMethodReportTemplateBuilder setContentType(ContentType contentType) {
        mContentType = contentType;
        return this;
    }

    public MultiMethodReportTemplateBuilder setOwner(String owner) {
        mOwner = owner;
        return this;
    }

    public MultiMethodReportTemplateBuilder setSharingScope(SharingScope scope) {
        mSharingScope = scope;
        return this;
    }

    public MultiMethodReportTemplateBuilder setRevisionId(String revisionId) {
        mRevisionId = revisionId;
        return this;
    }

    public MultiMethodReportTemplateBuilder setDocumentModelId(String documentModelId) {
        mDocumentModelId = documentModelId;
        return this;
    }
}
