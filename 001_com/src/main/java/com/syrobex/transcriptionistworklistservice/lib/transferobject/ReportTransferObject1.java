/*
 * Carries a Report as its text alone and builds a new Report from that text in readResolve.
 */
package com.syrobex.transcriptionistworklistservice.lib.transferobject;

import com.syrobex.transcriptionistworklistservice.lib.Report;

/**
 * Carries a Report as its text.
 */
public class ReportTransferObject1 {

    private String mReportText;

    /**
     * If the text is never filled, it stays null and readResolve builds a Report with null text.
     */
    public ReportTransferObject1() {
    }

    public ReportTransferObject1(Report report) {
        mReportText = report.getReportText();
    }

    public Report readResolve() {
        return new Report(mReportText);
    }
}
