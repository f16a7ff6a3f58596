package com.syrobex.workflowqualityservice.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

/**
 * Singleton protocol whose service API is PeerReviewServices1.
 */
public class PeerReviewProtocol1 extends AbstractApplicationProtocol {

    private static final PeerReviewProtocol1 mInstance = new PeerReviewProtocol1();
    private static final String MINOR_VERSION = "0";

    private PeerReviewProtocol1() {

    }

    @Override
    public Class getServiceApi() {
        return PeerReviewServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static PeerReviewProtocol1 getInstance() {
        return mInstance;
    }
}
