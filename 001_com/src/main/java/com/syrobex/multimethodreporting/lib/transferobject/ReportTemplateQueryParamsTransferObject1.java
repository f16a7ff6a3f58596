/*
 * Copies the author name and the include-content flag of a ReportTemplateQueryParams and rebuilds
 * one in readResolve. Both template protocols register this class.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.ReportTemplateQueryParams;

/**
 * Carries a ReportTemplateQueryParams across the wire.
 */
public class ReportTemplateQueryParamsTransferObject1 {

    private String mAuthorName;
    private boolean mIncludeContent;

    public ReportTemplateQueryParamsTransferObject1() {
    }

    /**
     * The params must not be null. A null author name passes through as null, and an instance from
     * the no-argument constructor leaves the flag false.
     */
    public ReportTemplateQueryParamsTransferObject1(ReportTemplateQueryParams reportTemplateQueryParams) {
        mAuthorName = reportTemplateQueryParams.getAuthorName();
        mIncludeContent = reportTemplateQueryParams.isIncludeContent();
    }

    public ReportTemplateQueryParams readResolve() {
        return new ReportTemplateQueryParams(mAuthorName, mIncludeContent);
    }
}
