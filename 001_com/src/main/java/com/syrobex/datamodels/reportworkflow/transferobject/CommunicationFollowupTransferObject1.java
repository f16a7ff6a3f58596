/*
 * Converts a CommunicationFollowup to its text, author and entry time and back again. readResolve
 * builds a new followup from those three values.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.CommunicationFollowup;
import com.syrobex.datamodels.user.BasicUser;

import java.util.Date;

/**
 * Carries a CommunicationFollowup as its text, author and time.
 */
public class CommunicationFollowupTransferObject1 {
    private String mFollowupText;
    private BasicUser mEnteredBy;
    private Date mEnteredTime;

    public CommunicationFollowupTransferObject1() {
    }

    /**
     * Copies the author and time references, not new objects.
     */
    public CommunicationFollowupTransferObject1(CommunicationFollowup followup) {
        mFollowupText = followup.getFollowupText();
        mEnteredBy = followup.getEnteredBy();
        mEnteredTime = followup.getEnteredTime();
    }

    /**
     * Returns a new CommunicationFollowup from the stored values, each of which may be null.
     */
    public CommunicationFollowup readResolve() {
        return new CommunicationFollowup(mFollowupText, mEnteredBy, mEnteredTime);
    }
}
