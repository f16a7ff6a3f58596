/*
 * Sends a ReportTemplateServerStatus as three values, the author id, the name of its update status
 * and the last-update date, and rebuilds it in readResolve.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus;
import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus.UpdateStatus;
import java.util.Date;

/**
 * Carries a ReportTemplateServerStatus, its update status by name.
 */
public class ReportTemplateServerStatusTransferObject1 {

    private String mAuthorId;
    private String mStatus;
    private Date mLastUpdated;

    public ReportTemplateServerStatusTransferObject1() {
    }

    public ReportTemplateServerStatusTransferObject1(ReportTemplateServerStatus reportTemplateServerStatus) {
        mAuthorId = reportTemplateServerStatus.getAuthorId();
        // The enum travels by name(); for example, SYNCHRONIZING becomes the string
        // "SYNCHRONIZING". A null status stays null.
        mStatus = reportTemplateServerStatus.getStatus() == null ? null : reportTemplateServerStatus.getStatus().name();
        mLastUpdated = reportTemplateServerStatus.getLastUpdated();
    }

    public ReportTemplateServerStatus readResolve() {
        // valueOf needs an exact constant name. Any string other than UNINITIALIZED, INITIALIZING,
        // SYNCHRONIZING or SYNCHRONIZED raises IllegalArgumentException.
        return new ReportTemplateServerStatus(mAuthorId, mStatus == null ? null : UpdateStatus.valueOf(mStatus), mLastUpdated);
    }
}
