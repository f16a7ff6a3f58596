/*
 * Defines version 1 of the external peer review application protocol, held as one instance created
 * when the class loads. Its constructor pairs the assignment, quota and session info models with
 * their version 1 transfer objects and registers PeerReviewException. The overrides name
 * ExternalPeerReviewService1 as the service interface and "0" as the minor version.
 */
package com.syrobex.externalpeerreviewservice.lib;

import com.syrobex.datamodels.externalpeerreview.PeerReviewAssignment;
import com.syrobex.datamodels.externalpeerreview.PeerReviewQuota;
import com.syrobex.datamodels.externalpeerreview.PeerReviewSessionInfo;
import com.syrobex.datamodels.externalpeerreview.transferobject.PeerReviewAssignmentTransferObject1;
import com.syrobex.datamodels.externalpeerreview.transferobject.PeerReviewQuotaTransferObject1;
import com.syrobex.datamodels.externalpeerreview.transferobject.PeerReviewSessionInfoTransferObject1;
import com.syrobex.externalpeerreviewservice.lib.exception.PeerReviewException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class ExternalPeerReviewProtocol1 extends AbstractApplicationProtocol {

    /**
     * Built once when the class loads, so getInstance returns this same object on every call.
     */
    private static final ExternalPeerReviewProtocol1 mInstance = new ExternalPeerReviewProtocol1();
    private static final String MINOR_VERSION = "0";

    private ExternalPeerReviewProtocol1() {
        addTransferClass(PeerReviewAssignment.class, PeerReviewAssignmentTransferObject1.class);
        addTransferClass(PeerReviewQuota.class, PeerReviewQuotaTransferObject1.class);
        addTransferClass(PeerReviewSessionInfo.class, PeerReviewSessionInfoTransferObject1.class);

        // Registers PeerReviewException with the protocol, alongside the three transfer class
        // pairings above.
        addException(PeerReviewException.class);
    }

    @Override
    public Class getServiceApi() {
        return ExternalPeerReviewService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ExternalPeerReviewProtocol1 getInstance() {
        return mInstance;
    }
}
