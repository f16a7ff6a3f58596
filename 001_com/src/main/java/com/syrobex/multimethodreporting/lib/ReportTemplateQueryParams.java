package com.syrobex.multimethodreporting.lib;

/**
 * What a query for the report templates of an author asks for.
 */
public class ReportTemplateQueryParams {

    private final String mAuthorName;
    private final boolean mIncludeContent;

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
