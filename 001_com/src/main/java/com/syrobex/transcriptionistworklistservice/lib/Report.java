/*
 * Immutable holder for a report's text, with value equality: two reports are equal and hash alike
 * when their texts are equal or both null.
 */
package com.syrobex.transcriptionistworklistservice.lib;

public class Report {

    private final String mReportText;

    public Report(String reportText) {
        mReportText = reportText;
    }

    public String getReportText() {
        return mReportText;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null text contributes 0, so a report with null text hashes to 31 (31 * 1 + 0).
        result = prime * result + ((mReportText == null) ? 0 : mReportText.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        Report other = (Report) obj;
        if (mReportText == null) {
            if (other.mReportText != null) {
                return false;
            }
        } else if (!mReportText.equals(other.mReportText)) {
            return false;
        }
        return true;
    }
}
