/*
 * Registers the to-sign worklist feature under the name "To Sign" and wires it into the worklist
 * through three factories: a per-session state, a workflow mediator extender and a tab extender.
 * The session state is a ToSignFeatureSessionState. Both extenders cast the state they receive
 * back to that type and forward each call to its to-sign module. That module supplies the mediator
 * listener, takes the mediator control and inserts the panel into the tabs. The optional type hint
 * is handed to the session state unchanged.
 */
package com.syrobex.rwl.tosign;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.feature.FeatureTabExtender;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.io.File;

public class ToSignFeature extends InteleWorklistFeature {

    private final InteleWorklistFeatureExtenderFactory mFeatureExtenderFactory;

    /**
     * Absent means no hint; the value is passed on to each session state as is.
     */
    private final Optional<ToSignTypeHint> mOptionalTypeHint;

    private static final String BASE_FEATURE_NAME = "To Sign";

    public ToSignFeature(final InteleWorklistFeatureExtenderFactory featureExtenderFactory,
            final Optional<ToSignTypeHint> optionalTypeHint) {
        super(BASE_FEATURE_NAME);
        mOptionalTypeHint = optionalTypeHint;
        checkNotNull(featureExtenderFactory);
        mFeatureExtenderFactory = featureExtenderFactory;
    }

    /**
     * With a WEB hint the result is "To Sign(TT/Web)", with no space before the parenthesis;
     * without a hint it is just "To Sign".
     */
    private static String getPostfixedIfNecessaryFeatureName(final Optional<ToSignTypeHint> optionalTypeHint) {
        return optionalTypeHint.isPresent() ? BASE_FEATURE_NAME + "(" + optionalTypeHint.get().toString() + ")" :
            BASE_FEATURE_NAME;
    }

    @Override
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet enabledFeatures,
            SessionInfoProvider sessionInfoProvider, WorklistDataService dataService,
            LocalOrderStateTracker localStateTracker, PreferenceNodeInterface syroBexPreferenceNode,
            File serverPreferenceFile) {
        // Only the preference node, session info, data service, extender factory and type hint
        // reach the state; the other arguments are not passed on.
        return new ToSignFeatureSessionState(syroBexPreferenceNode, sessionInfoProvider, dataService,
                mFeatureExtenderFactory, mOptionalTypeHint);
    }

    @Override
    public WorkflowMediatorExtender createWorkflowMediatorExtender(InteleWorklistFeatureSessionState featureSessionState) {

        // The cast needs a state created by createSessionState above; any other type fails with
        // ClassCastException.
        final ToSignFeatureSessionState toSignFeatureSessionState =
                (ToSignFeatureSessionState) featureSessionState;

        return new WorkflowMediatorExtender() {
            @Override
            public WorkflowMediatorListener createWorkflowMediatorListener() {
                // getToSignModule() is called each time the extender is used, not once when the
                // extender is created.
                return toSignFeatureSessionState.getToSignModule().getWorkflowMediatorListener();
            }

            @Override
            public void setWorkflowMediatorControl(WorkflowMediatorControl control) {
                toSignFeatureSessionState.getToSignModule().setToSignWorklistControl(control);
            }
        };
    }

    @Override
    public FeatureTabExtender createFeatureTabExtender(InteleWorklistFeatureSessionState featureSessionState) {
        final ToSignFeatureSessionState toSignFeatureSessionState =
                (ToSignFeatureSessionState)featureSessionState;

        return new FeatureTabExtender() {
            @Override
            public void extend(TabbedPaneManager tabbedPaneManager) {
                toSignFeatureSessionState.getToSignModule().insertToSignPanelIfApplicable(tabbedPaneManager);
            }
        };
    }

    /**
     * Each constant carries a short label that toString returns and that the feature-name helper
     * appends in parentheses.
     */
    public enum ToSignTypeHint {
        WEB("TT/Web"),
        SWING("TW");

        private final String mName;

        private ToSignTypeHint(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }
}
