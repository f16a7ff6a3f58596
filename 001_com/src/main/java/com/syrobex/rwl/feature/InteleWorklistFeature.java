/*
 * Base class for a pluggable worklist feature. It holds the feature's name and offers factory
 * hooks that by default return a null instance, return null, or do nothing, so a subclass
 * overrides only what it contributes. The object a feature returns from createSessionState is what
 * the extender factory later passes back into that feature's other create methods, which lets one
 * feature share state among its extenders.
 */
package com.syrobex.rwl.feature;

import GuiUtilities.Util.MinimalMenuInterface;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;

import java.io.File;

/**
 * Allows features to extend RWL.
 *
 */
public abstract class InteleWorklistFeature {

    /**
     * Set once by the subclass constructor and returned by getName.
     */
    private final String mFeatureName;

    protected InteleWorklistFeature(String featureName) {
        mFeatureName = featureName;
    }
 
    public String getName() {
        return mFeatureName;
    }

    /**
     * Override to add your own tab(s).
     */
    public FeatureTabExtender createFeatureTabExtender(InteleWorklistFeatureSessionState sessionState) {
        return FeatureTabExtender.NULL_INSTANCE;
    }

    /**
     * Override this to pass extra parameters to your feature.
     */
    public InteleWorklistFeatureSessionState createSessionState(ImmutableSet<PrivilegeSet> orderStatusConfig,
            SessionInfoProvider sessionInfoProvider, WorklistDataService worklistDataService,
            LocalOrderStateTracker localAppointmentStateTracker, PreferenceNodeInterface userPrefY, File tempDir) {
        // A feature that does not override this still gets a non-null state object, which its
        // other hooks then receive.
        return InteleWorklistFeatureSessionState.NULL_INSTANCE;
    }

    public WorklistTabExtender createWorklistTabExtender(InteleWorklistFeatureSessionState featureSessionState) {
        return WorklistTabExtender.NULL_INSTANCE;
    }

    public TodoPanelExtender createHistoryPanelExtender(InteleWorklistFeatureSessionState featureSessionState) {
        return TodoPanelExtender.NULL_INSTANCE;
    }

    public PreviewPanelExtender createPreviewPanelExtender(InteleWorklistFeatureSessionState featureSessionState) {
        return PreviewPanelExtender.NULL_INSTANCE;
    }

    public PatientRecordPanelExtender createPatientRecordPanelExtender(InteleWorklistFeatureSessionState featureSessionState,
            PatientRecordPanelSharedState sharedState) {
        return PatientRecordPanelExtender.NULL_INSTANCE;
    }

    /**
     * The default adds no menu entries.
     */
    public void extendUtilityMenu(MinimalMenuInterface mainMenu, InteleWorklistFeatureSessionState featureSessionState) {
    }

    public WorkflowMediatorExtender createWorkflowMediatorExtender(InteleWorklistFeatureSessionState featureSessionState) {
        return WorkflowMediatorExtender.NULL_INSTANCE;
    }

    /**
     * null here means the feature has no preference pane, so callers must check for it.
     */
    public PreferencePane getPreferencePane(PreferenceNodeInterface userPrefY) {
        return null;
    }

    /**
     * Also returns null by default, meaning no template editor pane for any category.
     */
    public PreferencePane getTemplateEditorPane(Category category, PreferenceNodeInterface preferenceNode) {
        return null;
    }
}
