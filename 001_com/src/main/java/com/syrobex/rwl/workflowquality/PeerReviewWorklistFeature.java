/*
 * Registers the feature named "Peer Review" with the worklist and passes its per-session data into
 * patient record panels. When a session starts, createSessionState reads the site's HL7 order
 * status configuration and the current user's RIS id from the data service. It stores them, with
 * the session info provider, in an immutable session state object.
 * createPatientRecordPanelExtender later unpacks that state and hands the three values to a new
 * PeerReviewPatientRecordPanelExtender, so it must be given the state this class produced.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.util.Hl7OrderStatusConfig;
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

public class PeerReviewWorklistFeature extends InteleWorklistFeature
{
    private static final String FEATURE_NAME = "Peer Review";

    public PeerReviewWorklistFeature()
    {
        super(FEATURE_NAME);
    }
    
    @Override
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet enabledFeatures,
            SessionInfoProvider sessionInfoProvider, WorklistDataService dataService,
            LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface preferences, File cacheRoot)
    {
        // Both values are read once here, so extenders built from this state do not see later
        // changes to the site configuration or the user during the session. The enabled features,
        // local order state tracker, preferences and cache root are not used.
        Hl7OrderStatusConfig orderStatusConfig = dataService.getSiteConfiguration().getOrderStatusConfig();

        WorklistDataServiceUser user = dataService.getUser();
        String reviewerRisId = user.getRisId();
        
        return new PeerReviewWorklistFeatureSessionState(sessionInfoProvider, orderStatusConfig, reviewerRisId);
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(
            InteleWorklistFeatureSessionState sessionState, PatientRecordPanelSharedState patientRecordPanelSharedState)
    {
        // The cast throws ClassCastException if given another feature's session state, so the
        // caller must pass the object returned by createSessionState above.
        PeerReviewWorklistFeatureSessionState pwfSessionState = (PeerReviewWorklistFeatureSessionState) sessionState;
        SessionInfoProvider sessionInfoProvider = pwfSessionState.getSessionInfoProvider();
        Hl7OrderStatusConfig orderStatusConfig = pwfSessionState.getOrderStatusConfig();
        String reviewerRisId = pwfSessionState.getReviewerRisId();
        return new PeerReviewPatientRecordPanelExtender(sessionInfoProvider, orderStatusConfig, reviewerRisId);
    }

    /**
     * Holds the values captured at session start for later extender creation; every field is final
     * and is set only in the constructor.
     */
    static class PeerReviewWorklistFeatureSessionState extends InteleWorklistFeatureSessionState
    {
        private final SessionInfoProvider mSessionInfoProvider;
        private final Hl7OrderStatusConfig mOrderStatusConfig;
        private final String mReviewerRisId;

        public PeerReviewWorklistFeatureSessionState(SessionInfoProvider sessionInfoProvider,
                Hl7OrderStatusConfig hl7OrderStatusConfig, String riId)
        {
            mSessionInfoProvider = sessionInfoProvider;
            mOrderStatusConfig = hl7OrderStatusConfig;
            mReviewerRisId = riId;
        }

        public SessionInfoProvider getSessionInfoProvider()
        {
            return mSessionInfoProvider;
        }

        public Hl7OrderStatusConfig getOrderStatusConfig()
        {
            return mOrderStatusConfig;
        }

        public String getReviewerRisId()
        {
            return mReviewerRisId;
        }

    }
}
