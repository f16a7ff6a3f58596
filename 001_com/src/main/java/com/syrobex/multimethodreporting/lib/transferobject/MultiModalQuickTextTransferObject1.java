/*
 * Flattens a MultiModalQuickText into plain fields for transport and rebuilds it in readResolve.
 * Both ReportTemplateProtocol1 and ReportTemplateProtocol3 map the model class to this transfer
 * class.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.mmodal.cds.ObjectId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;

/**
 * Carries a MultiModalQuickText across the wire, its object id as text.
 */
public class MultiModalQuickTextTransferObject1 {

    private String mName;
    private String mDescription;
    private String mContent;
    private Owner mOwner;
    private String mObjectId;
    private long mRevisionId;

    public MultiModalQuickTextTransferObject1() {
    }

    public MultiModalQuickTextTransferObject1(MultiModalQuickText quickText) {
        mName = quickText.getName();
        mDescription = quickText.getDescription();
        mContent = quickText.getContent();
        // The Owner stays a model object, and both template protocols register
        // OwnerTransferObject1 for it.
        mOwner = quickText.getOwner();
        // A null object id stays null. Otherwise its toString form is sent and parsed back by new
        // ObjectId(String) in readResolve, so those two conversions must round-trip.
        mObjectId = quickText.getObjectId() == null ? null : quickText.getObjectId().toString();
        mRevisionId = quickText.getRevisionId();
    }

    public MultiModalQuickText readResolve() {
        return new MultiModalQuickText(mName, mDescription, mContent, mOwner,
                mObjectId == null ? null : new ObjectId(mObjectId), mRevisionId);
    }
}
