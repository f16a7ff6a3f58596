package com.syrobex.datamodels.signing;

/**
 * The content of a report to sign, with the version it was read at; signing names that version.
 */
public class ReportToSign {
    private final String mReportContent;
    private final String mVersion;

    public ReportToSign(String reportContent, String version) {
        mReportContent = reportContent;
        mVersion = version;
    }

    public String getReportConent() {
        return mReportContent;
    }

    public String getVersion() {
        return mVersion;
    }
}
