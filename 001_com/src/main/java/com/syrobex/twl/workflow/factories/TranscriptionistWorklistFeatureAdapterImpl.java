/*
 * Implements the worklist feature adapter by delegating to the parts the factory built. Closing
 * the session shuts down the worklist, the foot pedal and any open template manager, clears the
 * data service registry, then closes all mediator items. confirmClosing returns the mediator's
 * closing metadata. showTemplateManager builds a template manager frame when none is showing and
 * always brings the frame to the front.
 */
package com.syrobex.twl.workflow.factories;

import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.template.gui.manager.DefaultTemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerBuilder;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerFrame;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.core.TranscriptionistWorklist;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.dataservice.TranscriptionistDataServiceRegistry;
import com.syrobex.twl.integration.TranscriptionistWorklistFeatureAdapter;
import com.syrobex.twl.integration.TranscriptionistWorklistPrivilegeUtils;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator;
import com.syrobex.twl.workflow.transcription.FootPedalManager;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.Callable;

final class TranscriptionistWorklistFeatureAdapterImpl implements TranscriptionistWorklistFeatureAdapter {

    private final TranscriptionistWorklist mTranscriptionistWorklist;
    private final FootPedalManager mFootPedalManager;
    private final TranscriptionWorkflowMediator mMediator;
    private final TranscriptionistDataService mTranscriptionistDataService;
    private final PreferenceNodeInterface mRoamingPreferencesNode;
    private final CachingPersister mTemplatePersister;
    private final SessionIdTracker mSessionIdTracker;
    private final DictionaryProvider mDictionaryProvider;
    /**
     * Computed once from the roles at construction; the roles list is not kept.
     */
    private final boolean mCanManageReportTemplates;
    private final QuickTextControlProvider mQuickTextControlProvider;

    /**
     * The only mutable field. It is null until the first showTemplateManager and replaced whenever
     * the previous frame is no longer showing.
     */
    private TemplateManagerFrame mTemplateManagerFrame;

    TranscriptionistWorklistFeatureAdapterImpl(TranscriptionistWorklist transcriptionistWorklist,
            FootPedalManager footPedalManager,
            TranscriptionWorkflowMediator mediator, TranscriptionistDataService transcriptionistDataService,
            PreferenceNodeInterface roamingPreferencesNode, CachingPersister templatePersister,
            SessionIdTracker sessionIdTracker, List roles, DictionaryProvider dictionaryProvider,
            QuickTextControlProvider quickTextControlProvider) {
        mTranscriptionistWorklist = transcriptionistWorklist;
        mFootPedalManager = footPedalManager;
        mMediator = mediator;
        mTranscriptionistDataService = transcriptionistDataService;
        mRoamingPreferencesNode = roamingPreferencesNode;
        mTemplatePersister = templatePersister;
        mSessionIdTracker = sessionIdTracker;
        mDictionaryProvider = dictionaryProvider;
        mCanManageReportTemplates = TranscriptionistWorklistPrivilegeUtils.canManageReportTemplates(roles);
        mQuickTextControlProvider = quickTextControlProvider;
    }

    @Override
    public void handleSessionClosed() {
        // The worklist and foot pedal are shut down, the template frame closed and the registry
        // cleared before mediator.closeAll runs.
        mTranscriptionistWorklist.handleSessionClosed();
        mFootPedalManager.handleSessionClosed();
        if (mTemplateManagerFrame != null) {
            mTemplateManagerFrame.close();
        }
        TranscriptionistDataServiceRegistry.clear();
        mMediator.closeAll();
    }

    @Override
    public List confirmClosing() {
        return mMediator.collectAllClosingMetadata();
    }

    @Override
    public void showTemplateManager(Component parent) {
        // A frame that is still showing is reused. A null or hidden frame is replaced by a new
        // one, so only the latest frame is referenced.
        if (mTemplateManagerFrame != null && mTemplateManagerFrame.isShowing()) {
            // do nothing
        } else {
            // Templates are fetched only when the template manager invokes this callable.
            Callable documentResultsProvider = TranscriptionistWorklistFactory.createDocumentModelRetrieverCallable(mTranscriptionistDataService);
            mTemplateManagerFrame = TemplateManagerBuilder.showTemplateManager(mTemplatePersister, mRoamingPreferencesNode,
                    mCanManageReportTemplates, documentResultsProvider, createTemplateCategoryStrategy(),
                    mSessionIdTracker, mDictionaryProvider, mQuickTextControlProvider, parent);
        }
        // Runs in both branches, so a reused frame is also brought to the front.
        mTemplateManagerFrame.toFront();
    }

    /**
     * Builds a new strategy for each new frame, using the data service's current username.
     */
    private TemplateCategoryStrategy createTemplateCategoryStrategy() {
        String currentUsername = mTranscriptionistDataService.getUser().getUsername();
        return new DefaultTemplateCategoryStrategy(currentUsername);
    }
}
