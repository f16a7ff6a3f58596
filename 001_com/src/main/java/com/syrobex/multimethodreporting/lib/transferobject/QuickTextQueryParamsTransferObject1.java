/*
 * Copies the owner id and the include-content flag out of a QuickTextQueryParams and builds an
 * equal one in readResolve. Only ReportTemplateProtocol3 registers this class.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;

/**
 * Carries a QuickTextQueryParams across the wire.
 */
public class QuickTextQueryParamsTransferObject1 {

    private String mOwnerId;
    private boolean mIncludeContent;

    public QuickTextQueryParamsTransferObject1() {
    }

    /**
     * A null argument throws NullPointerException here; a null owner id is simply copied as null.
     */
    public QuickTextQueryParamsTransferObject1(QuickTextQueryParams quickTextQueryParams) {
        mOwnerId = quickTextQueryParams.getOwnerId();
        mIncludeContent = quickTextQueryParams.isIncludeContent();
    }

    public QuickTextQueryParams readResolve() {
        return new QuickTextQueryParams(mOwnerId, mIncludeContent);
    }
}
