/*
 * Immutable pairing of report text with its ReportType. Both are required non-null at
 * construction.
 */
package com.syrobex.datamodels.worklistcommon.dictationdata;

import com.google.common.base.Preconditions;

public class ReportData {

    private final String mReportText;

    private final ReportType mReportType;

    public ReportData(String reportText, ReportType reportType) {
        mReportText = Preconditions.checkNotNull(reportText);
        mReportType = Preconditions.checkNotNull(reportType);
    }

    public String getReportText() {
        return mReportText;
    }

    public ReportType getReportType() {
        return mReportType;
    }
}
