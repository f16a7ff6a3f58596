package com.syrobex.workflowqualityservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is TechReviewServices1.
 */
public class TechReviewProtocol1 extends AbstractApplicationProtocol {

    private static final TechReviewProtocol1 mInstance = new TechReviewProtocol1();
    private static final String MINOR_VERSION = "0";

    private TechReviewProtocol1() {

    }

    @Override
    public Class getServiceApi() {
        return TechReviewServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static TechReviewProtocol1 getInstance() {
        return mInstance;
    }
}
