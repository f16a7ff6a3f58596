/*
 * Registers the Overview Tab as a worklist feature. Each session state is built from the data
 * service's properties. When the tab pane is extended, the feature returns an
 * OverviewWorklistTabExtender, or the shared null extender if the service does not report overview
 * query support.
 */
package com.syrobex.rwl.overview;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.io.File;

public class OverviewWorklistFeature extends InteleWorklistFeature {

    private static final String FEATURE_NAME = "Overview Tab";

    public OverviewWorklistFeature() {
        super(FEATURE_NAME);
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender(final InteleWorklistFeatureSessionState sessionState) {
        // The cast requires the state produced by createSessionState below; any other state type
        // throws ClassCastException.
        final OverviewFeatureSessionState overviewState = (OverviewFeatureSessionState) sessionState;
        if (!overviewState.isOverviewQueryImplemented()) {
            return WorklistTabExtender.NULL_INSTANCE;
        }
        return new OverviewWorklistTabExtender(overviewState);
    }

    @Override
    public InteleWorklistFeatureSessionState createSessionState(final ImmutableSet enabledFeatures,
                                                                final SessionInfoProvider sessionInfoProvider,
                                                                final WorklistDataService worklistDataService,
                                                                final LocalOrderStateTracker stateTracker,
                                                                final PreferenceNodeInterface moduleLocalPrefs,
                                                                final File tmpDirectory) {
        // Only the service properties are used; the enabled features, session info, state tracker,
        // preferences and temp directory are ignored.
        return new OverviewFeatureSessionState(WorklistOrderUtils.getServiceProperties(worklistDataService));
    }
}
