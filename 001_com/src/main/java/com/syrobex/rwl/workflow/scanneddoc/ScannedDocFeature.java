/*
 * Adds the "View Scanned Documents" feature to the worklist feature framework. createSessionState
 * builds one ScannedDocFeatureSessionState per session from document viewer preferences and a new
 * temp directory. The mediator extender and the patient record panel extender both cast the
 * session state they receive back to ScannedDocFeatureSessionState, so they need the state this
 * feature created. The preference and template editor panes both edit the roaming document viewer
 * preferences.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.documentviewer.ui.DocumentViewerPreferencesPane;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.workflow.scanneddoc.util.ScannedDocUtils;
import com.syrobex.worklist.integration.SharedConstants;
import com.syrobex.worklist.workflow.WorkflowMediatorControl;
import com.syrobex.worklist.workflow.WorkflowMediatorListener;

import java.io.File;

public class ScannedDocFeature extends InteleWorklistFeature {

    public ScannedDocFeature() {
        super("View Scanned Documents");
    }

    @Override
    public InteleWorklistFeatureSessionState createSessionState(final ImmutableSet aInteleRisWorklistFeatures,
        final SessionInfoProvider aSessionInfoProvider, final WorklistDataService aWorklistDataService,
        final LocalOrderStateTracker aLocalOrderStateTracker, final PreferenceNodeInterface aLocalPreferenceNode,
        final File aLocalTempDirectory) {
        // Both the local and the roaming preference nodes are derived from the same
        // aLocalPreferenceNode.
        final PreferenceNodeInterface localPreferences =
            WorklistPreferenceUtils.getLocalDocumentViewerSystemPreferences(aLocalPreferenceNode);
        final PreferenceNodeInterface roamingPreferences =
            WorklistPreferenceUtils.getRoamingDocumentViewerSystemPreferences(aLocalPreferenceNode);
        // Creates a subdirectory under the session's local temp directory, tagged
        // "ScannedDocFeature", which the session state uses for documents it opens.
        final File rootTempDirectory = ScannedDocUtils.createTempDirectory(aLocalTempDirectory, "ScannedDocFeature");
        DebugUtilities.printTrace("ScannedDoc: Temporary directory created: " + rootTempDirectory);
        return new ScannedDocFeatureSessionState(aWorklistDataService, localPreferences, roamingPreferences, aSessionInfoProvider,
            rootTempDirectory);
    }

    @Override
    public WorkflowMediatorExtender createWorkflowMediatorExtender(final InteleWorklistFeatureSessionState aSessionState) {
        return new WorkflowMediatorExtender() {

            @Override
            public WorkflowMediatorListener createWorkflowMediatorListener() {
                // The cast throws ClassCastException if the given state was not created by
                // createSessionState above.
                final ScannedDocFeatureSessionState scannedDocFeatureSessionState = (ScannedDocFeatureSessionState)aSessionState;
                final ScannedDocumentSystem scannedDocumentSystem = scannedDocFeatureSessionState.getScannedDocumentSystem();
                // The listener is taken from the ScannedDocumentSystem owned by the session state,
                // so workflow events reach that system.
                return scannedDocumentSystem.getWorkflowMediatorListener();
            }

            // The mediator control is not kept; this extender only supplies a listener.
            @Override
            public void setWorkflowMediatorControl(final WorkflowMediatorControl aWorkflowMediatorControl) {
            }
        };
    }

    @Override
    public PatientRecordPanelExtender createPatientRecordPanelExtender(final InteleWorklistFeatureSessionState aSessionState,
        final PatientRecordPanelSharedState aSharedState) {
        // The shared panel state is not passed on; the extender works from the feature's session
        // state alone.
        return new ScannedDocPatientRecordPanelExtender((ScannedDocFeatureSessionState)aSessionState);
    }

    @Override
    public PreferencePane getPreferencePane(final PreferenceNodeInterface aRootPreferenceNode) {
        final PreferenceNodeInterface roamingPreferences = WorklistPreferenceUtils.getRoamingDocumentViewerSystemPreferences(aRootPreferenceNode);
        return new DocumentViewerPreferencesPane(roamingPreferences);
    }

    @Override
    public PreferencePane getTemplateEditorPane(final Category aCategory, final PreferenceNodeInterface aRootPreferenceNode) {
        // Only the general category gets a template pane; for any other category null is returned.
        // The check compares references.
        if (aCategory != SharedConstants.GENERAL_CATEGORY) {
            return null;
        }
        final PreferenceNodeInterface roamingPreferences = WorklistPreferenceUtils.getRoamingDocumentViewerSystemPreferences(aRootPreferenceNode);
        return new DocumentViewerPreferencesPane(roamingPreferences);
    }

}
