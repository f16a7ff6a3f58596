/*
 * Holds an immutable, serializable pair of report text and report type, with value equality over
 * both fields.
 */
package com.syrobex.rwl.dictation;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

import java.io.Serializable;

public class ReportContent implements Serializable {

    private final String mReportText;
    private final ReportType mReportType;

    public ReportContent(String reportText, ReportType reportType) {
        // A null text or type throws NullPointerException here, so a constructed instance always
        // has both fields set.
        this.mReportText = Preconditions.checkNotNull(reportText);
        this.mReportType = Preconditions.checkNotNull(reportType);

    }

    public String getReportText() {
        return mReportText;
    }

    public ReportType getReportType() {
        return mReportType;
    }

    /**
     * Emptiness depends on the text alone through StringCheck.isStringBlank; the report type plays
     * no part.
     */
    public boolean isEmpty() {
        return StringCheck.isStringBlank(mReportText);
    }
    
    

    @Override
	public String toString() {
		return "ReportContent [mReportText=" + mReportText + ", mReportType="
				+ mReportType + "]";
	}

	@Override
    public int hashCode() {
	// Standard 31-based mix: result = 31 * (31 * 1 + textHash) + typeHash, using the same two
	// fields that equals compares.
	final int prime = 31;
	int result = 1;
	result = prime * result
		+ ((mReportText == null) ? 0 : mReportText.hashCode());
	result = prime * result
		+ ((mReportType == null) ? 0 : mReportType.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	// Requires an exact class match, so an instance of a subclass is never equal to a plain
	// ReportContent.
	if (getClass() != obj.getClass())
	    return false;
	ReportContent other = (ReportContent) obj;
	if (mReportText == null) {
	    if (other.mReportText != null)
		return false;
	} else if (!mReportText.equals(other.mReportText))
	    return false;
	if (mReportType == null) {
	    if (other.mReportType != null)
		return false;
	} else if (!mReportType.equals(other.mReportType))
	    return false;
	return true;
    }

    

}
