/*
 * Plugs external peer review into the worklist feature framework by overriding three hooks of
 * InteleWorklistFeature. createSessionState builds one ExternalPeerReviewFeatureSessionState from
 * the session provider, the data service's site configuration, the current user's RIS id and the
 * local order tracker. The other two hooks cast the state they receive back to that type, so they
 * must be given only state made here. Patient record panels get a peer review extender only when
 * the state reports the feature available. The utility menu gets the worklist launch item
 * unconditionally.
 */
package com.syrobex.rwl.externalpeerreview;

import GuiUtilities.Util.MinimalMenuInterface;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.integration.WorklistDataServiceUser;

import java.io.File;

public class ExternalPeerReviewWorklistFeature extends InteleWorklistFeature {

    private static final String FEATURE_NAME = "External Peer Review Feature";

    public ExternalPeerReviewWorklistFeature() {
        super(FEATURE_NAME);
    }

    @Override
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet orderStatusConfig,
            SessionInfoProvider sessionInfoProvider, WorklistDataService worklistDataService,
            LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface userPrefNode, File tempDir) {
        WorklistDataServiceUser worklistDataServiceUser = worklistDataService.getUser();
        // This object holds the reviewer's RIS id and the launch worklist used later by the panel
        // and menu hooks.
        return new ExternalPeerReviewFeatureSessionState(sessionInfoProvider,
                worklistDataService.getSiteConfiguration(), worklistDataServiceUser.getRisId(), localOrderStateTracker);
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(
            InteleWorklistFeatureSessionState featureSessionState, PatientRecordPanelSharedState sharedState) {
        // A ClassCastException is thrown here if the framework passes another feature's state.
        ExternalPeerReviewFeatureSessionState peerReviewFeatureSessionState = (ExternalPeerReviewFeatureSessionState) featureSessionState;
        if (peerReviewFeatureSessionState.isFeatureAvailable()) {
            return new ExternalPeerReviewPatientRecordPanelExtender(
                    peerReviewFeatureSessionState.getPeerReviewService1(),
                    peerReviewFeatureSessionState.getSessionInfoProvider(),
                    peerReviewFeatureSessionState.getPeerReviewSessionInfo(),
                    peerReviewFeatureSessionState.getExternalPeerReviewSystemUrl(),
                    peerReviewFeatureSessionState.getOrderStatusConfig(),
                    peerReviewFeatureSessionState.getReviewerRisId(),
                    peerReviewFeatureSessionState.getLocalOrderStateTracker(),
                    sharedState);
        }
        // Returned when the feature is unavailable, so the panel still receives a non-null
        // extender that contributes nothing.
        return PatientRecordPanelExtender.NULL_INSTANCE;
    }

    @Override
    public void extendUtilityMenu(MinimalMenuInterface mainMenu, InteleWorklistFeatureSessionState featureSessionState) {
        ExternalPeerReviewFeatureSessionState peerReviewFeatureSessionState = (ExternalPeerReviewFeatureSessionState) featureSessionState;
        // The menu item comes from the worklist held in session state, so disabling or closing
        // that worklist affects this item.
        peerReviewFeatureSessionState.getExternalPeerReviewWorklist().extendMenu(mainMenu);
    }
}
