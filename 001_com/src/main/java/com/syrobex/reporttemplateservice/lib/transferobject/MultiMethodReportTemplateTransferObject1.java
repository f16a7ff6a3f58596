/*
 * Converts a MultiMethodReportTemplate into plain fields for transfer and back. It works like the
 * quick text transfer object, but it has a template id and a document model id and no description.
 */
package com.syrobex.reporttemplateservice.lib.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;

/**
 * Carries a MultiMethodReportTemplate across the wire, its name space and content type by name.
 */
public class MultiMethodReportTemplateTransferObject1 {

    private String mNameSpace;
    private String mTemplateId;
    private String mName;
    private String mContent;
    private String mContentType;
    private String mOwner;
    private SharingScope mSharingScope;
    private String mRevisionId;
    private String mDocumentModelId;

    public MultiMethodReportTemplateTransferObject1() {
    }

    /**
     * Name space and content type are reduced to their names, with null kept as null. Sharing
     * scope and the other values are copied as they are.
     */
    public MultiMethodReportTemplateTransferObject1(MultiMethodReportTemplate multiMethodReportTemplate) {
        mNameSpace = multiMethodReportTemplate.getNameSpace() == null ? null : multiMethodReportTemplate.getNameSpace().getNameSpaceName();
        mTemplateId = multiMethodReportTemplate.getTemplateId();
        mName = multiMethodReportTemplate.getName();
        mContent = multiMethodReportTemplate.getContent();
        mContentType = multiMethodReportTemplate.getContentType() == null ? null : multiMethodReportTemplate.getContentType().getContentTypeName();
        mOwner = multiMethodReportTemplate.getOwner();
        mSharingScope = multiMethodReportTemplate.getSharingScope();
        mRevisionId = multiMethodReportTemplate.getRevisionId();
        mDocumentModelId = multiMethodReportTemplate.getDocumentModelId();
    }

    public MultiMethodReportTemplate readResolve() {
        // Name space and content type are restored with fromString only when their name is
        // non-null. The argument order must match the MultiMethodReportTemplate constructor, with
        // the document model id last.
        return new MultiMethodReportTemplate(mNameSpace == null ? null : NameSpace.fromString(mNameSpace), mTemplateId, mName, mContent,
                mContentType == null ? null : ContentType.fromString(mContentType), mOwner, mSharingScope, mRevisionId, mDocumentModelId);
    }
}
