/*
 * Copies a PeerReviewActionTaken into plain fields and back. The initiator is reduced to its name
 * on the way in and looked up by that name in readResolve. The custom user field, note, adder and
 * time are stored as their getters return them.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import java.util.Date;

/**
 * Carries a PeerReviewActionTaken across the wire, its initiator by name.
 */
public class PeerReviewActionTakenTransferObject1 {

    /**
     * Held as the domain CustomUserField itself, not as a CustomUserFieldTransferObject1.
     */
    private CustomUserField mCustomUserField;
    private String mNote;
    private String mInitiator;
    private Integer mAddedBy;
    private Date mAddedOn;

    public PeerReviewActionTakenTransferObject1() {
    }

    public PeerReviewActionTakenTransferObject1(PeerReviewActionTaken peerReviewActionTaken) {
        mCustomUserField = peerReviewActionTaken.getCustomUserField();
        mNote = peerReviewActionTaken.getNote();
        // A null initiator stays null; otherwise only its getName() is stored.
        mInitiator = peerReviewActionTaken.getInitiator() == null ? null : peerReviewActionTaken.getInitiator().getName();
        mAddedBy = peerReviewActionTaken.getAddedBy();
        mAddedOn = peerReviewActionTaken.getAddedOn();
    }

    public PeerReviewActionTaken readResolve() {
        PeerReviewActionTaken peerReviewActionTaken = new PeerReviewActionTaken();
        peerReviewActionTaken.setCustomUserField(mCustomUserField);
        peerReviewActionTaken.setNote(mNote);
        // Guarded so that a null name is never passed to PeerReviewActionInitiator.getInitiator.
        peerReviewActionTaken.setInitiator(mInitiator == null ? null : PeerReviewActionInitiator.getInitiator(mInitiator));
        peerReviewActionTaken.setAddedBy(mAddedBy);
        peerReviewActionTaken.setAddedOn(mAddedOn);
        return peerReviewActionTaken;
    }
}
