/*
 * Immutable holder that pairs the basic metadata of a transfer item with its report content and an
 * organization code; the report text and type are read from the wrapped content each time rather
 * than copied.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.ReportContent;

public class ReportMetaData implements BasicMetaDataProvider {
	private final BasicMetaData mBasicMetaData;
	private final ReportContent mReportContent;
	private final String mOrganizationCode;


	public ReportMetaData(BasicMetaData basicMetaData,
			ReportContent reportContent,
			String organizationCode) {

		// A null metadata or content argument fails here with a NullPointerException, while a null
		// organization code is stored as an empty string, so getOrganizationCode never returns
		// null.
		mBasicMetaData = Preconditions.checkNotNull(basicMetaData);
		mReportContent = Preconditions.checkNotNull(reportContent);
        mOrganizationCode = Strings.nullToEmpty(organizationCode);
	}

	@Override
	public BasicMetaData getBasicMetaData() {
		return mBasicMetaData;
	}

	public String getReportText() {
		return mReportContent.getReportText();
	}

	public ReportType getReportType() {
		return mReportContent.getReportType();
	}

	public String getOrganizationCode() {
        return mOrganizationCode;
    }
}
