/*
 * Plugs the event-file integration into the worklist. It builds one EpicFeatureSessionState from
 * the site configuration and a feature preference node, keeps it, and hands it to each
 * patient-record panel extender and to the preference pane.
 */
package com.syrobex.rwl.thirdpartyviewer.epic;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;

import java.io.File;

public class EpicWorklistFeature
    extends InteleWorklistFeature
{

    public static final String FEATURE_NAME = "Epic";

    public EpicWorklistFeature()
    {
        super(FEATURE_NAME);
    }

    @Override
    public InteleWorklistFeatureSessionState createSessionState(final ImmutableSet dclFlags,
            final SessionInfoProvider sessionInfoProvider, final WorklistDataService dataService,
            final LocalOrderStateTracker localOrderStateTracker, final PreferenceNodeInterface userPreferences,
            final File cachePath)
    {
        // The feature's preferences live in a child node named FEATURE_NAME under the local
        // third-party preferences. The session state reads and writes output-path overrides there.
        final PreferenceNodeInterface thirdPartyPreferences =
                WorklistPreferenceUtils.getLocalThirdPartyPreferences(userPreferences);
        final PreferenceNodeInterface featureRoot =
                thirdPartyPreferences.preferenceNodeInterface(FEATURE_NAME);
        // Kept in a field because getPreferencePane receives no session state; createSessionState
        // must run first, or the pane is given null.
        mSessionState = new EpicFeatureSessionState(dataService.getSiteConfiguration(), featureRoot);
        return mSessionState;
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(
            final InteleWorklistFeatureSessionState sessionState, final PatientRecordPanelSharedState sharedState)
    {
        // The cast needs the session state built by this feature's createSessionState.
        return new EpicPatientRecordPanelExtender((EpicFeatureSessionState) sessionState);
    }

    @Override
    public PreferencePane getPreferencePane(final PreferenceNodeInterface constructPreferenceMap)
    {
        return new EpicPreferencePane(mSessionState);
    }

    private EpicFeatureSessionState mSessionState;
}
