/*
 * Version 1 of the peer review application protocol: a singleton that names PeerReviewServices1 as
 * the remote API and pairs each peer review model class with the transfer object that carries it.
 * PeerReviewClient offers this protocol after PeerReviewProtocol2, so a proxy built on it has only
 * the two version 1 calls.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.workflowquality.PeerReviewActionTaken;
import com.syrobex.datamodels.workflowquality.PeerReviewNotificationEvent;
import com.syrobex.datamodels.workflowquality.PeerReviewOpinion;
import com.syrobex.datamodels.workflowquality.PeerReviewScore;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.workflowqualityservice.lib.transferobject.CustomUserFieldLabelTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.CustomUserFieldTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.OrderInfoTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.PeerReviewActionTakenTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.PeerReviewNotificationEventTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.PeerReviewOpinionTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.PeerReviewScoreTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.PeerReviewTransferObject1;

/**
 * Singleton protocol whose service API is PeerReviewServices1.
 */
public class PeerReviewProtocol1 extends AbstractApplicationProtocol {

    /**
     * Built once when the class loads; the private constructor makes it the only instance, so
     * every Service that lists it shares the same registrations.
     */
    private static final PeerReviewProtocol1 mInstance = new PeerReviewProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Registers eight model-to-transfer-object pairs. PeerReviewProtocol2 registers the same
     * eight, so both versions send the same objects and differ only in their service API. A model
     * class added to one protocol without the other would cross the wire under only that version.
     */
    private PeerReviewProtocol1() {
        addTransferClass(PeerReview.class, PeerReviewTransferObject1.class);
        addTransferClass(OrderInfo.class, OrderInfoTransferObject1.class);
        addTransferClass(PeerReviewOpinion.class, PeerReviewOpinionTransferObject1.class);
        addTransferClass(PeerReviewActionTaken.class, PeerReviewActionTakenTransferObject1.class);
        addTransferClass(PeerReviewScore.class, PeerReviewScoreTransferObject1.class);
        addTransferClass(PeerReviewNotificationEvent.class, PeerReviewNotificationEventTransferObject1.class);
        addTransferClass(CustomUserField.class, CustomUserFieldTransferObject1.class);
        addTransferClass(CustomUserFieldLabel.class, CustomUserFieldLabelTransferObject1.class);
    }

    /**
     * Proxies built on this protocol implement PeerReviewServices1 but not PeerReviewServices2.
     * That is how callers of PeerReviewClient tell which version the server chose.
     */
    @Override
    public Class getServiceApi() {
        return PeerReviewServices1.class;
    }

    /**
     * Both peer review protocols report minor version "0".
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * The one shared instance that PeerReviewClient puts in its list of application protocols.
     */
    public static PeerReviewProtocol1 getInstance() {
        return mInstance;
    }
}
