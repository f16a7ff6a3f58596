package com.syrobex.workflowqualityservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is TechReviewServices2.
 */
public class TechReviewProtocol2 extends AbstractApplicationProtocol {

    private static final TechReviewProtocol2 mInstance = new TechReviewProtocol2();
    private static final String MINOR_VERSION = "0";

    private TechReviewProtocol2() {

    }

    @Override
    public Class getServiceApi() {
        return TechReviewServices2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TechReviewProtocol2 getInstance() {
        return mInstance;
    }
}
