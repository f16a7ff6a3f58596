/*
 * Holds a ReportToSign's content and version as two strings and, through readResolve, builds a new
 * ReportToSign from them.
 */
package com.syrobex.datamodels.signing.transferobject;

import com.syrobex.datamodels.signing.ReportToSign;

/**
 * Carries a ReportToSign as its content and version.
 */
public class ReportToSignTransferObject1 {
    private String mReportContent;
    private String mVersion;

    public ReportToSignTransferObject1() {
    }

    /**
     * The report must not be null; the content is read through getReportConent, spelled as the
     * model declares it.
     */
    public ReportToSignTransferObject1(ReportToSign report) {
        mReportContent = report.getReportConent();
        mVersion = report.getVersion();
    }

    /**
     * Passes both strings back to the ReportToSign constructor; either is null if it was never
     * set.
     */
    public ReportToSign readResolve() {
        return new ReportToSign(mReportContent, mVersion);
    }
}
