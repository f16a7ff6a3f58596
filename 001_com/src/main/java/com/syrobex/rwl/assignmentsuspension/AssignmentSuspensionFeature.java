/*
 * Plugs the assignment-suspension control into the worklist feature framework. createSessionState
 * takes the workflow service from the worklist data service and the session id tracker from the
 * session info provider, and stores both in a session state object. createWorklistTabExtender
 * later receives that state back, unpacks both values and builds the tab extender that owns the
 * suspension panel. The state must therefore come from this feature's own createSessionState,
 * because the extender factory casts it.
 */
package com.syrobex.rwl.assignmentsuspension;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklistservice.lib.WorkflowServices7;

import java.io.File;

public class AssignmentSuspensionFeature extends InteleWorklistFeature {
    private static final String FEATURE_NAME = "Worklist Assignment Suspension";

    public AssignmentSuspensionFeature() {
        super(FEATURE_NAME);
    }

    @Override
    public WorklistTabExtender createWorklistTabExtender(InteleWorklistFeatureSessionState sessionState) {
        // The cast throws ClassCastException if the framework passes state that another feature
        // created.
        AssignmentSuspensionFeatureSessionState featureSessionData = (AssignmentSuspensionFeatureSessionState) sessionState;
        WorkflowServices7 worklistService = featureSessionData.getWorkflowServices();
        SessionIdTracker sessionIdTracker = featureSessionData.getSessionIdTracker();
        return new AssignmentSuspensionWorklistTabExtender(worklistService, sessionIdTracker);
    }

    @Override
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet sessionClients,
            SessionInfoProvider sessionInfoProvider, WorklistDataService worklistDataService,
            LocalOrderStateTracker localOrderStateTracker, PreferenceNodeInterface userPrefNode,
            File remoteHttpWorkDir) {
        WorkflowServices7 workflowServices;

        workflowServices = worklistDataService.getWorkflowServices7();
        // The tracker is obtained once per session and shared with each tab extender built from
        // this state.
        return new AssignmentSuspensionFeatureSessionState(workflowServices, sessionInfoProvider.getSessionIdTracker());
    }

    /**
     * Immutable per-session holder. The workflow service must be non-null, but the tracker is
     * stored as given, and the tab extender dereferences it in its constructor.
     */
    static class AssignmentSuspensionFeatureSessionState extends InteleWorklistFeatureSessionState {
        private final WorkflowServices7 mWorkflowServices;
        private final SessionIdTracker mSessionIdTracker;

        AssignmentSuspensionFeatureSessionState(WorkflowServices7 workflowServices, SessionIdTracker sessionIdTracker) {
            mWorkflowServices = checkNotNull(workflowServices);
            mSessionIdTracker = sessionIdTracker;
        }

        public SessionIdTracker getSessionIdTracker() {
            return mSessionIdTracker;
        }

        public WorkflowServices7 getWorkflowServices() {
            return mWorkflowServices;
        }
    }
}
