/*
 * Registers the feature named "Tech Review" and supplies its patient record panel extender.
 * createSessionState keeps only the session info provider in a small immutable state object and
 * ignores the data service and the other arguments. createPatientRecordPanelExtender reads that
 * provider back to build a TechReviewPatientRecordPanelExtender. Each extender built this way gets
 * its own panel cache and its own service object.
 */
package com.syrobex.rwl.workflowquality;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;

import java.io.File;

public class TechReviewWorklistFeature extends InteleWorklistFeature
{
    private static final String FEATURE_NAME = "Tech Review";

    public TechReviewWorklistFeature()
    {
        super(FEATURE_NAME);
    }
    
    @Override
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet enabledFeatures,
            SessionInfoProvider sessionInfoProvider, WorklistDataService dataService,
            LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface preferences, File cacheRoot)
    {
        return new TechReviewWorklistFeatureSessionState(sessionInfoProvider);
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(
            InteleWorklistFeatureSessionState sessionState, PatientRecordPanelSharedState patientRecordPanelSharedState)
    {
        // Throws ClassCastException unless given the state created by createSessionState in this
        // class.
        TechReviewWorklistFeatureSessionState trfSessionState = (TechReviewWorklistFeatureSessionState) sessionState;
        SessionInfoProvider sessionInfoProvider = trfSessionState.getSessionInfoProvider();
        return new TechReviewPatientRecordPanelExtender(sessionInfoProvider);
    }

    /**
     * Carries the session info provider from session start to extender creation; the field is
     * final and is set only in the constructor.
     */
    static class TechReviewWorklistFeatureSessionState extends InteleWorklistFeatureSessionState
    {
        private final SessionInfoProvider mSessionInfoProvider;

        public TechReviewWorklistFeatureSessionState(SessionInfoProvider sessionInfoProvider)
        {
            mSessionInfoProvider = sessionInfoProvider;
        }

        public SessionInfoProvider getSessionInfoProvider()
        {
            return mSessionInfoProvider;
        }
    }
}
