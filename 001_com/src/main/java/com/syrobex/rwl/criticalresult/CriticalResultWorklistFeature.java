/*
 * Plugs the critical-results feature into the worklist by building its session state and by
 * supplying preview, patient-record, worklist-tab and history panel extenders. Which extenders
 * appear depends on the abilities reported by that state's panel strategy. createSessionState must
 * come first, because every create*Extender method casts the state it receives to
 * CriticalResultWorklistFeatureSessionState. While building the state, createSessionState starts
 * two fetches, one for priority levels and one for result findings. Each fetch starts only when
 * the strategy reports the matching ability, and its handler then replaces the state's empty list.
 */
package com.syrobex.rwl.criticalresult;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

public class CriticalResultWorklistFeature extends InteleWorklistFeature {

    private static final String FEATURE_NAME = "Critical Results";
    /**
     * Set by createHistoryPanelExtender to the extender built on its latest call, or to null when
     * the dictated-tab status ability is absent.
     */
    private CriticalResultHistoryPanelExtender mHistoryPanelExtender;

    public CriticalResultWorklistFeature() {
        super(FEATURE_NAME);
    }

    @Override
    public PreviewPanelExtender createPreviewPanelExtender(InteleWorklistFeatureSessionState sessionState) {
        // The cast throws ClassCastException for any state not created by this feature's
        // createSessionState, and the same holds in the other create methods.
        CriticalResultWorklistFeatureSessionState crSessionState =
                (CriticalResultWorklistFeatureSessionState) sessionState;
        return new CriticalResultPreviewPanelExtender(crSessionState);
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(InteleWorklistFeatureSessionState sessionState,
            PatientRecordPanelSharedState patientRecordPanelSharedState) {
        CriticalResultWorklistFeatureSessionState crSessionState =
                (CriticalResultWorklistFeatureSessionState) sessionState;
        return new CriticalResultPatientRecordPanelExtender(crSessionState);
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender(InteleWorklistFeatureSessionState sessionState) {
        CriticalResultWorklistFeatureSessionState crSessionState =
                (CriticalResultWorklistFeatureSessionState) sessionState;

        // The tab is offered only when the strategy reports the worklist-tab ability; otherwise
        // the shared NULL_INSTANCE is returned rather than null.
        if (crSessionState.getCriticalResultPanelStrategy().isCapableOf(
                CriticalResultsAbility.CRITICAL_RESULT_WORKLIST_TAB)) {
            return new CriticalResultFeatureWorklistTabExtender(crSessionState.getSessionInfoProvider());
        } else {
            return WorklistTabExtender.NULL_INSTANCE;
        }
    }

    @Override
    public TodoPanelExtender createHistoryPanelExtender(InteleWorklistFeatureSessionState sessionState) {
        CriticalResultWorklistFeatureSessionState crSessionState =
                (CriticalResultWorklistFeatureSessionState) sessionState;

        if (crSessionState.getCriticalResultPanelStrategy().isCapableOf(
                CriticalResultsAbility.CR_STATUS_IN_DICTATED_TAB)) {
            // Each call replaces the stored extender, so the field holds only the one from the
            // most recent call.
            mHistoryPanelExtender = new CriticalResultHistoryPanelExtender(crSessionState.getSessionInfoProvider());
            return mHistoryPanelExtender;
        } else {
            mHistoryPanelExtender = null;
            return TodoPanelExtender.NULL_INSTANCE;
        }
    }

    @Override
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet userRoles,
            SessionInfoProvider sessionInfoProvider, WorklistDataService dataService,
            LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface modePreferences,
            final File idFile) {
        SiteConfiguration config = dataService.getSiteConfiguration();

        // One wrapper, built from the session's base URL, user name and session-id tracker,
        // supplies the supported API list for the state and is shared by both fetches below.
        CriticalResultServiceWrapper service =
                new CriticalResultServiceWrapper(sessionInfoProvider.getBaseUrl(),
                        sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionIdTracker());

        // Instructions and legacy priorities are copied from the site configuration into immutable
        // lists, while priority levels and findings start empty inside the state.
        final CriticalResultWorklistFeatureSessionState state =
                new CriticalResultWorklistFeatureSessionState(sessionInfoProvider, ImmutableList
                        .copyOf(config.getCriticalResultInstructions()),
                        ImmutableList.copyOf(config.getCriticalResultPriorities()),
                        sessionInfoProvider.getUsername(), service.getSupportedApis(),
                        config.getCriticalFindingPolicy());

        DebugUtilities.printTrace("Initializing the critical results feature...");
        // Both fetches start only after the state exists, because their handlers write into it,
        // and this method returns the state without reading either result.
        initializePriorityLevels(service, state);
        initializeResultFindings(service, state);

        return state;
    }

    private void initializePriorityLevels(final CriticalResultServiceWrapper service,
            final CriticalResultWorklistFeatureSessionState state) {
        // Without the priority-level ability no service call is made, and the state keeps its
        // empty list.
        if (!state.getCriticalResultPanelStrategy().isCapableOf(
                CriticalResultsAbility.CRITICAL_RESULT_PRIORITY_LEVELS)) {
            return;
        }

        Callable<List> task = new Callable<List>() {
            public List call() throws Exception {
                return service.getAvailablePriorityLevels();
            }
        };

        CallListener handler = new CallAdapter<List>() {
            @Override
            public void handleSuccess(List priorities) {
                // Guava's copyOf takes an immutable snapshot and throws NullPointerException if
                // the list or any element is null.
                state.setPriorityLevels(ImmutableList.copyOf(priorities));
            }

            @Override
            public void handleException(Exception exception) {
                // On failure the state keeps its empty list; the error is only logged and the call
                // is not retried.
                DebugUtilities.printException("Could not initialize the critical results feature: the "
                    + "list of default priority levels are missing.", exception);
            }
        };

        CallableUtilities.execute(task, handler, Invoker.EVENT_THREAD_INVOKER);
    }

    private void initializeResultFindings(final CriticalResultServiceWrapper service,
            final CriticalResultWorklistFeatureSessionState state) {
        // Without the findings ability no service call is made, and the state's findings stay
        // empty.
        if (!state.getCriticalResultPanelStrategy().isCapableOf(
                CriticalResultsAbility.CRITICAL_RESULT_FINDINGS)) {
            return;
        }

        Callable<List> task = new Callable<List>() {
            public List call() throws Exception {
                return service.getAvailableResultFindings();
            }
        };

        CallListener handler = new CallAdapter<List>() {
            public void handleSuccess(List findings) {
                // Replaces the empty findings list with an immutable copy of what the service
                // returned.
                state.setResultFindings(ImmutableList.copyOf(findings));
            }

            @Override
            public void handleException(Exception exception) {
                // On failure the findings stay empty and only a log entry is written.
                DebugUtilities.printException("Could not initialize the critical results feature: the "
                    + "list of default findings are missing.", exception);
            }
        };

        CallableUtilities.execute(task, handler, Invoker.EVENT_THREAD_INVOKER);
    }
}
