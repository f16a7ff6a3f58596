/*
 * Version 1 of the tech review application protocol: a singleton that names TechReviewServices1 as
 * the remote API and pairs each tech review model class with its transfer object. TechReviewClient
 * offers it after TechReviewProtocol2, so a proxy built on it has only hasTechReview and
 * submitTechReview.
 */
package com.syrobex.workflowqualityservice.lib;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.workflowquality.TechReview;
import com.syrobex.datamodels.workflowquality.TechReviewActionTaken;
import com.syrobex.datamodels.workflowquality.TechReviewQualityIssue;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.workflowqualityservice.lib.transferobject.CustomUserFieldLabelTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.CustomUserFieldTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.OrderInfoTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.TechReviewActionTakenTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.TechReviewQualityIssueTransferObject1;
import com.syrobex.workflowqualityservice.lib.transferobject.TechReviewTransferObject1;

/**
 * Singleton protocol whose service API is TechReviewServices1.
 */
public class TechReviewProtocol1 extends AbstractApplicationProtocol {

    /**
     * Built once at class loading; the private constructor keeps it the only instance.
     */
    private static final TechReviewProtocol1 mInstance = new TechReviewProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Registers six pairs, the same six as TechReviewProtocol2. OrderInfo, CustomUserField and
     * CustomUserFieldLabel share their transfer objects with the peer review protocols.
     */
    private TechReviewProtocol1() {
        addTransferClass(TechReview.class, TechReviewTransferObject1.class);
        addTransferClass(OrderInfo.class, OrderInfoTransferObject1.class);
        addTransferClass(TechReviewActionTaken.class, TechReviewActionTakenTransferObject1.class);
        addTransferClass(TechReviewQualityIssue.class, TechReviewQualityIssueTransferObject1.class);
        addTransferClass(CustomUserField.class, CustomUserFieldTransferObject1.class);
        addTransferClass(CustomUserFieldLabel.class, CustomUserFieldLabelTransferObject1.class);
    }

    /**
     * A proxy on this protocol implements TechReviewServices1 but not TechReviewServices2.
     */
    @Override
    public Class getServiceApi() {
        return TechReviewServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * The shared instance listed second by TechReviewClient.
     */
    public static TechReviewProtocol1 getInstance() {
        return mInstance;
    }
}
