/*
 * Copies a PeerReviewScore's value, comment, initiator, adder and time into plain fields and back.
 * The initiator is reduced to its name on the way in and looked up by that name in readResolve.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.PeerReviewActionInitiator;
import com.syrobex.datamodels.workflowquality.PeerReviewScore;
import java.util.Date;

/**
 * Carries a PeerReviewScore across the wire, its initiator by name.
 */
public class PeerReviewScoreTransferObject1 {

    /**
     * The score value as a string, passed through without parsing.
     */
    private String mValue;
    private String mComment;
    private String mInitiator;
    private Integer mAddedBy;
    private Date mAddedOn;

    public PeerReviewScoreTransferObject1() {
    }

    public PeerReviewScoreTransferObject1(PeerReviewScore peerReviewScore) {
        mValue = peerReviewScore.getValue();
        mComment = peerReviewScore.getComment();
        // A null initiator stays null; otherwise only its name is kept.
        mInitiator = peerReviewScore.getInitiator() == null ? null : peerReviewScore.getInitiator().getName();
        mAddedBy = peerReviewScore.getAddedBy();
        mAddedOn = peerReviewScore.getAddedOn();
    }

    public PeerReviewScore readResolve() {
        PeerReviewScore peerReviewScore = new PeerReviewScore();
        peerReviewScore.setValue(mValue);
        peerReviewScore.setComment(mComment);
        // Uses the same name-to-initiator lookup as PeerReviewActionTakenTransferObject1, guarded
        // so a null name never reaches getInitiator.
        peerReviewScore.setInitiator(mInitiator == null ? null : PeerReviewActionInitiator.getInitiator(mInitiator));
        peerReviewScore.setAddedBy(mAddedBy);
        peerReviewScore.setAddedOn(mAddedOn);
        return peerReviewScore;
    }
}
