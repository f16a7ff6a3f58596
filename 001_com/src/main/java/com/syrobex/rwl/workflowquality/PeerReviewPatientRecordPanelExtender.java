/*
 * Adds a peer review panel to the patient record display for orders that have a report available
 * and were not interpreted by the reviewing radiologist. Panels are created lazily, one per
 * workflow item id, and kept in a map that refresh and confirmClosing walk over, so a panel's
 * entered state survives repeated display of the same order. Server access goes through a
 * PeerReviewServices2 wrapper. It opens a fresh client per call and falls back to built-in opinion
 * and action lists when the client does not offer them.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;
import com.syrobex.datamodels.workflowquality.PeerReview;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.OrderDisplayContainer;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.workflowqualityservice.lib.PeerReviewClient;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices1;
import com.syrobex.workflowqualityservice.lib.PeerReviewServices2;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public class PeerReviewPatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

    private static final String TITLE = "Peer Review";

    /**
     * Keyed by WorkflowItemId, with PeerReviewPanel values; entries are added in getComponent and
     * are not removed by this class.
     */
    private final Map mReviewPanelsByOrder = new HashMap();
    private final PeerReviewServices2 mPeerReviewServices;
    private final Hl7OrderStatusConfig mOrderStatusConfig;
    private final String mReviewerRisId;

    public PeerReviewPatientRecordPanelExtender(SessionInfoProvider sessionInfoProvider, Hl7OrderStatusConfig orderStatusConfig, String reviewerRisId) {
        // The services wrapper is built once here and captures the base URL, user name and session
        // id provider rather than a session id, so later calls use whatever id the provider gives
        // at that time.
        mPeerReviewServices = createPeerReviewServices(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionIdTracker());
        mReviewerRisId = reviewerRisId;
        mOrderStatusConfig = orderStatusConfig;
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean detailed, boolean exam, OrderDisplayContainer orderDisplayContainer) {
        // Orders without an available report under the configured HL7 status rules get no panel.
        if (!WorklistOrderUtils.hasAvailableReport(order, mOrderStatusConfig)) {
            return;
        }
        // Orders that hasBeenInterpretedBySameRadiologist matches against the reviewer's RIS id
        // get no panel either.
        if (WorklistOrderUtils.hasBeenInterpretedBySameRadiologist(order, mReviewerRisId)) {
            return;
        }
        orderDisplayContainer.addComponent(getComponent(order), TITLE);
    }

    @Override
    public void refresh() {
        for (Iterator iterator = mReviewPanelsByOrder.values().iterator(); iterator.hasNext();) {
            PeerReviewPanel component = (PeerReviewPanel) iterator.next();
            // This only invalidates each cached panel; panels are not rebuilt or dropped.
            component.invalidate();
        }
    }

    @Override
    public ImmutableList confirmClosing() {
        Builder<ClosingMetadata> listBuilder = ImmutableList.builder();
        for (Iterator iterator = mReviewPanelsByOrder.values().iterator(); iterator.hasNext();) {
            PeerReviewPanel component = (PeerReviewPanel) iterator.next();
            ClosingMetadata closingMetadata = component.getClosingMetadata();
            // Panels that return null metadata contribute nothing, so the list can be empty.
            if (closingMetadata != null) {
                listBuilder.add(closingMetadata);
            }
        }
        return listBuilder.build();
    }

    private JComponent getComponent(WorklistOrder order) {
        // The class name is fully qualified because this file imports a different
        // WorklistOrderUtils with the same simple name.
        WorkflowItemId workflowItemId = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractWorkflowItemId(order);
        PeerReviewPanel panel = (PeerReviewPanel) mReviewPanelsByOrder.get(workflowItemId);
        // The first display of an order creates and caches the panel and later displays reuse it,
        // so checkForExistingReview runs once per workflow item.
        if (panel == null) {
            panel = createComponent(order);
            mReviewPanelsByOrder.put(workflowItemId, panel);
        }
        return panel.getContainer();
    }

    private PeerReviewPanel createComponent(WorklistOrder order) {
        PeerReviewPanel peerReviewPanel = new PeerReviewPanel(mPeerReviewServices, order);
        peerReviewPanel.checkForExistingReview();
        return peerReviewPanel;
    }

    /**
     * This method is called from the constructor before mReviewerRisId and mOrderStatusConfig are
     * assigned, so an override cannot rely on those fields.
     */
    protected PeerReviewServices2 createPeerReviewServices(final URL url, final String username, final SessionIdProvider sessionIdProvider) {
        return new PeerReviewServices2() {
            @Override
            public boolean hasPeerReview(String workflowItemId) throws ServiceException {
                // The client is cast to PeerReviewServices1, so any client the factory returns
                // must implement it for these two calls.
                return ((PeerReviewServices1) createPeerReviewClient()).hasPeerReview(workflowItemId);
            }

            @Override
            public PeerReview submitPeerReview(PeerReview peerReview) throws ServiceException {
                return ((PeerReviewServices1) createPeerReviewClient()).submitPeerReview(peerReview);
            }

            private Object createPeerReviewClient() {
                // The session id is read on each call, so a client does not reuse an id captured
                // earlier.
                return PeerReviewClient.createPeerReviewClient(url, username, sessionIdProvider.getSessionId());
            }

            @Override
            public Collection getAllActions() throws ServiceException {
                DebugManager.getDefault().printTrace("Getting all available actions for peer review");
                Object client = createPeerReviewClient();
                // A client that implements only PeerReviewServices1 cannot list actions, so the
                // built-in defaults are returned instead.
                if (client instanceof PeerReviewServices2) {
                    return ((PeerReviewServices2) client).getAllActions();
                }
                return getDefaultAvailableActions();
            }

            @Override
            public Collection getAllOpinions() throws ServiceException {
                DebugManager.getDefault().printTrace("Getting all available opinions for peer review");
                Object client = createPeerReviewClient();
                // This uses the same fallback as getAllActions, with the built-in opinion list.
                if (client instanceof PeerReviewServices2) {
                    return ((PeerReviewServices2) client).getAllOpinions();
                }
                return getDefaultAvailableOpinions();
            }
        };
    }

    static Collection getDefaultAvailableOpinions() {
        // Four opinion fields with display orders 1 to 4, none requiring a note; a new list and
        // new field objects are built on every call.
        List fields = new ArrayList();
        fields.add(CustomUserFieldUtils.createCustomUserField("opinion_1", "Concurring interpretation", false, 1, CustomUserFieldType.PEER_REVIEW_OPINION));
        fields.add(CustomUserFieldUtils.createCustomUserField("opinion_2", "A difficult diagnosis that may not be expected to be made", false, 2, CustomUserFieldType.PEER_REVIEW_OPINION));
        fields.add(CustomUserFieldUtils.createCustomUserField("opinion_3", "Diagnosis should be made most of the time", false, 3, CustomUserFieldType.PEER_REVIEW_OPINION));
        fields.add(CustomUserFieldUtils.createCustomUserField("opinion_4", "Diagnosis should be made almost every time. This is a misinterpretation of an important finding.", false, 4,
                CustomUserFieldType.PEER_REVIEW_OPINION));
        return fields;
    }

    static Collection getDefaultAvailableActions() {
        List fields = new ArrayList();
        // The first two actions require a note, so their rows get a text field in the form; the
        // third does not.
        fields.add(CustomUserFieldUtils.createCustomUserField("action_1", "Discussed with referring physician or staff", true, 1, CustomUserFieldType.PEER_REVIEW_ACTION));
        fields.add(CustomUserFieldUtils.createCustomUserField("action_2", "Discussed with initial reading radiologist", true, 2, CustomUserFieldType.PEER_REVIEW_ACTION));
        fields.add(CustomUserFieldUtils.createCustomUserField("action_3", "Referred to Peer Review committee for review", false, 3, CustomUserFieldType.PEER_REVIEW_ACTION));
        return fields;
    }

}
