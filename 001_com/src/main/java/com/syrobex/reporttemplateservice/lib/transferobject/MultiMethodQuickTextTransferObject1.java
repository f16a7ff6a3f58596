/*
 * Converts a MultiMethodQuickText into plain fields for transfer and back. The protocol pairs this
 * class with MultiMethodQuickText, and readResolve turns the received fields back into a quick
 * text.
 */
package com.syrobex.reporttemplateservice.lib.transferobject;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;

/**
 * Carries a MultiMethodQuickText across the wire, its name space and content type by name.
 */
public class MultiMethodQuickTextTransferObject1 {

    private String mNameSpace;
    private String mId;
    private String mName;
    private String mDescription;
    private String mContent;
    private String mContentType;
    private String mOwner;
    private SharingScope mSharingScope;
    private String mRevisionId;

    /**
     * Leaves every field null, so readResolve on such an object yields a quick text whose values
     * are all null.
     */
    public MultiMethodQuickTextTransferObject1() {
    }

    public MultiMethodQuickTextTransferObject1(MultiMethodQuickText multiMethodQuickText) {
        // Name space and content type travel as their names. A null one stays null here, so
        // readResolve never passes null to fromString.
        mNameSpace = multiMethodQuickText.getNameSpace() == null ? null : multiMethodQuickText.getNameSpace().getNameSpaceName();
        mId = multiMethodQuickText.getId();
        mName = multiMethodQuickText.getName();
        mDescription = multiMethodQuickText.getDescription();
        mContent = multiMethodQuickText.getContent();
        mContentType = multiMethodQuickText.getContentType() == null ? null : multiMethodQuickText.getContentType().getContentTypeName();
        mOwner = multiMethodQuickText.getOwner();
        mSharingScope = multiMethodQuickText.getSharingScope();
        mRevisionId = multiMethodQuickText.getRevisionId();
    }

    public MultiMethodQuickText readResolve() {
        // Arguments follow the MultiMethodQuickText constructor order, with description between
        // name and content. Swapping two String fields here still compiles but mixes up their
        // values.
        return new MultiMethodQuickText(mNameSpace == null ? null : NameSpace.fromString(mNameSpace), mId, mName, mDescription, mContent,
                mContentType == null ? null : ContentType.fromString(mContentType), mOwner, mSharingScope, mRevisionId);
    }
}
