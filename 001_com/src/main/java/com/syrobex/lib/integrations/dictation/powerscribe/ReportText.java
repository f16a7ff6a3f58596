/*
 * Immutable pair of a report's text and its format, compared and hashed by both so equal reports
 * match in sets and maps.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * The text of a report with its format.
 */
public class ReportText {
    private final String mReportText;
    private final ReportTextType mReportTextType;

    public ReportText(String reportText, ReportTextType reportTextType) {
        mReportText = reportText;
        mReportTextType = reportTextType;
    }

    public String getReportText() {
        return mReportText;
    }

    public ReportTextType getReportTextType() {
        return mReportTextType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ReportText)) {
            return false;
        }
        ReportText other = (ReportText) obj;
        // Either field may be null: two null texts with the same type are equal, but a null text
        // never equals a non-null one.
        return (mReportText == null ? other.mReportText == null : mReportText.equals(other.mReportText))
                && mReportTextType == other.mReportTextType;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal objects hash alike; a null text with a
        // null type hashes to 0.
        return 31 * (mReportText == null ? 0 : mReportText.hashCode())
                + (mReportTextType == null ? 0 : mReportTextType.hashCode());
    }

    @Override
    public String toString() {
        return mReportTextType + ": " + mReportText;
    }
}
