package com.syrobex.multimethodreporting.lib;

/**
 * What a query for the quick texts of an author asks for.
 */
public class QuickTextQueryParams {

    private final String mOwnerId;
    private final boolean mIncludeContent;

    /**
     * includeContent asks for the content of each item, not only its name and id.
     */
    public QuickTextQueryParams(String ownerId, boolean includeContent) {
        mOwnerId = ownerId;
        mIncludeContent = includeContent;
    }

    public String getOwnerId() {
        return mOwnerId;
    }

    public boolean isIncludeContent() {
        return mIncludeContent;
    }
}
