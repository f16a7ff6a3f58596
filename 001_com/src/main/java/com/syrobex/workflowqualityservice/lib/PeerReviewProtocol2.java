package com.syrobex.workflowqualityservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is PeerReviewServices2.
 */
public class PeerReviewProtocol2 extends AbstractApplicationProtocol {

    private static final PeerReviewProtocol2 mInstance = new PeerReviewProtocol2();
    private static final String MINOR_VERSION = "0";

    private PeerReviewProtocol2() {

    }

    @Override
    public Class getServiceApi() {
        return PeerReviewServices2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static PeerReviewProtocol2 getInstance() {
        return mInstance;
    }
}
