package com.syrobex.multimethodreporting.lib;

/**
 * What a query for the report templates of an author asks for.
 */
public class ReportTemplateQueryParams {

    private String mAuthorName;
    private boolean mIncludeContent;

    public ReportTemplateQueryParams() {
    }

    /**
     * includeContent asks for the content of each item, not only its name and id.
     */
    public ReportTemplateQueryParams(String authorName, boolean includeContent) {
        mAuthorName = authorName;
        mIncludeContent = includeContent;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public boolean isIncludeContent() {
        return mIncludeContent;
    }
}
