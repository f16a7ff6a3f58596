/*
 * Holds per-session data for the critical-results feature: session info, user name, the
 * site-configured instructions, legacy priorities and finding policy, and the panel strategy that
 * answers ability queries. Priority levels and result findings are the only mutable parts. Both
 * start as empty lists and are replaced through their setters once the matching service fetch
 * succeeds, so readers can see empty lists until then.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;

import java.util.List;

public class CriticalResultWorklistFeatureSessionState extends InteleWorklistFeatureSessionState {

    private final SessionInfoProvider mSessionInfoProvider;
    private ImmutableList mPriorityLevels;
    private final ImmutableList mInstructions;
    private ImmutableList mResultFindings;
    private final String mUsername;
    private final ImmutableList mLegacyPriorities;
    private final CriticalResultPanelStrategy mCriticalResultPanelStrategy;
    /**
     * Holds the site's CriticalResultFindingPolicy, which getResultFindingAvailability returns.
     */
    private final CriticalResultFindingPolicy mResultFindingAvailability;

    public CriticalResultWorklistFeatureSessionState(SessionInfoProvider sessionInfoProvider,
            ImmutableList instructions, ImmutableList legacyPriorities, String username,
            List supportedApis, CriticalResultFindingPolicy resultFindingAvailability) {
        mSessionInfoProvider = sessionInfoProvider;
        mInstructions = instructions;

        // These start empty rather than null, so the getters return a usable list when a fetch is
        // skipped, fails or has not yet finished.
        mPriorityLevels = ImmutableList.of();
        mResultFindings = ImmutableList.of();

        mUsername = username;
        mLegacyPriorities = legacyPriorities;

        mResultFindingAvailability = resultFindingAvailability;

        // The strategy is chosen once, here. The editable strategy is used when the supported API
        // list contains the version-2 critical-results API; for example, a list without that entry
        // gives SimpleCriticalResultPanelStrategy.
        if (supportedApis.contains(CriticalResultServiceWrapper.CRITICAL_RESULTS_SERVICE2_API)) {
            mCriticalResultPanelStrategy = new EditableCriticalResultPanelStrategy();
        } else {
            mCriticalResultPanelStrategy = new SimpleCriticalResultPanelStrategy();
        }
    }

    public SessionInfoProvider getSessionInfoProvider() {
        return mSessionInfoProvider;
    }

    public ImmutableList<String> getInstructions() {
        return mInstructions;
    }

    public ImmutableList getPriorityLevels() {
        return mPriorityLevels;
    }

    public void setPriorityLevels(ImmutableList priorityLevels) {
        mPriorityLevels = priorityLevels;
    }

    public ImmutableList getResultFindings() {
        return mResultFindings;
    }

    public void setResultFindings(ImmutableList resultFindings) {
        mResultFindings = resultFindings;
    }

    public String getUsername() {
        return mUsername;
    }

    public ImmutableList getLegacyPriorities() {
        return mLegacyPriorities;
    }

    public CriticalResultPanelStrategy getCriticalResultPanelStrategy() {
        return mCriticalResultPanelStrategy;
    }

    public CriticalResultFindingPolicy getResultFindingAvailability() {
        return mResultFindingAvailability;
    }
}
