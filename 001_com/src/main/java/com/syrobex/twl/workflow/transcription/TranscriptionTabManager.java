/*
 * Keeps one TranscriptionPanel per UniversalTranscriptionItemId in mPanels and shows, refreshes
 * and removes those panels in a TranscriptionContainer. The TranscriptionModule from
 * getTranscriptionModuleSubSystem builds a panel when an item is flagged as opened. It returns a
 * TranscriptionWorkflowListener bound to that id, which routes later show, close-confirmation and
 * close events back through mPanels. Tab selections in the container are forwarded to
 * mTranscriptionControl.makeCurrent. setTranscriptionControl must be called before any panel is
 * created or any tab is selected, because both paths read mTranscriptionControl.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.template.ReportTemplateCachingPersisterGroup;
import com.syrobex.twl.totranscribe.ReportRetriever;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.TranscriptionModule;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowListener;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.util.List;
import java.util.Map;

public class TranscriptionTabManager {

    private final TranscriptionistDataService mTranscriptionistDataService;
    private final PreferenceNodeInterface mPreferences;
    private final TranscriptionContainer mTranscriptionContainer;
    private final TranscriptionNextItemCommand mNextItemCommand;
    private final StreamerStateManager mStreamerStateManager;
    private final DictionaryProvider mDictionaryProvider;
    private final QuickTextControlProvider mQuickTextControlProvider;
    private final ReportTemplateCachingPersisterGroup mMultiMethodReportTemplateCacheGroup;
    private final WorklistTabSelector mWorklistTabSelector;
    /**
     * Raw map from UniversalTranscriptionItemId to TranscriptionPanel, so every read casts its
     * value; createAndShowTranscription keeps it to at most one panel per id.
     */
    final Map mPanels;

    TranscriptionControl mTranscriptionControl;

    public TranscriptionTabManager(TranscriptionistDataService transcriptionistDataService, PreferenceNodeInterface preferences,
            TranscriptionContainer transcriptionContainer, StreamerStateManager streamerStateManager,
            DictionaryProvider dictionaryProvider, ReportTemplateCachingPersisterGroup multiMethodReportTemplateCacheGroup,
            WorklistTabSelector worklistTabSelector, TranscriptionNextItemCommand nextItemCommand,
            QuickTextControlProvider quickTextControlProvider) {
        mTranscriptionistDataService = transcriptionistDataService;
        mPreferences = preferences;
        mTranscriptionContainer = transcriptionContainer;
        mStreamerStateManager = streamerStateManager;
        mDictionaryProvider = dictionaryProvider;
        mMultiMethodReportTemplateCacheGroup = multiMethodReportTemplateCacheGroup;
        mWorklistTabSelector = worklistTabSelector;
        mQuickTextControlProvider = quickTextControlProvider;
        mPanels = Maps.newHashMap();
        mNextItemCommand = nextItemCommand;

        // The container listener is registered here, while mTranscriptionControl is still null;
        // its tabSelected callback reads the field only when it fires, so setTranscriptionControl
        // has to run before any tab is selected.
        initTranscriptionContainerListener();
    }

    /**
     * Sets the transcription control.
     */
    public void setTranscriptionControl(TranscriptionControl transcriptionControl) {
        // The control is handed to each ReportRetriever and TranscriptionPanel when they are
        // built, so replacing it later leaves existing panels holding the earlier instance.
        mTranscriptionControl = transcriptionControl;
    }

    /**
     * Creates a new transcription panel and show it.
     * 
     * @return the TranscriptionPanel created
     */
    public TranscriptionPanel createAndShowTranscription(UniversalTranscriptionItemId itemId, TranscriptionistWorklistItem item) {
        // Opening an id that already has a panel throws instead of replacing it, so a mapped panel
        // is never dropped without going through removeTranscription.
        if (mPanels.get(itemId) != null)
            throw new IllegalStateException("We already have a panel!");

        // create all dependencies
        ReportRetriever reportRetriever = new ReportRetriever(mTranscriptionistDataService, mTranscriptionControl, itemId);

        // The dictating author's user name chooses which CachingPersister the template group hands
        // to the new panel; the cast requires that property to hold a String.
        String dictator = (String) item.getProperty(TranscriptionistWorklistItem.DictationAuthorUserName);
        CachingPersister multiMethodReportTemplateCacheGroup = mMultiMethodReportTemplateCacheGroup
                .getCachingPersisterFor(dictator);

        TranscriptionPanel panel = new TranscriptionPanel(itemId, item, mTranscriptionistDataService, mPreferences,
                mStreamerStateManager, findPatientName(item), mDictionaryProvider, mTranscriptionControl,
                multiMethodReportTemplateCacheGroup, reportRetriever, mNextItemCommand, mQuickTextControlProvider);
        // Besides refreshing and showing the panel, this registers it in mPanels, which the
        // listener methods rely on to find it by id.
        refreshAndShowPanel(itemId, panel);
        return panel;
    }

    public void showTranscription(UniversalTranscriptionItemId itemId) {
        TranscriptionPanel panel = (TranscriptionPanel) mPanels.get(itemId);
        if (panel == null) {
            throw new IllegalStateException("Haven't built the panel yet.");
        }
        DebugManager.getDefault().printTrace("TranscriptionManager: Refresh order event " + itemId);

        refreshAndShowPanel(itemId, panel);
    }

    /**
     * Used both for new panels and for already-mapped ones; for a mapped panel the put just stores
     * the same panel again, so the map is unchanged.
     */
    private void refreshAndShowPanel(UniversalTranscriptionItemId itemId, TranscriptionPanel panel) {
        panel.refreshOrder();
        mTranscriptionContainer.showPanel(panel);
        mPanels.put(itemId, panel);
    }

    private String findPatientName(TranscriptionistWorklistItem item) {
        // Takes the patient name from the first order metadata only; the property must be a
        // WorklistPersonName for the cast to succeed.
        return ((WorklistPersonName) TranscriptionistWorklistItemUtils.getFirstOrderMetadata(item).getProperty(
                TranscriptionistOrderMetadata.PatientName)).getFullName();
    }

    public void removeTranscription(UniversalTranscriptionItemId itemId) {
        // Precondition: itemId must currently have a panel, because the removed value is closed
        // without a null check.
        TranscriptionPanel panel = (TranscriptionPanel) mPanels.remove(itemId);
        panel.close();
        mTranscriptionContainer.removePanel(panel);

        // When the last open panel is removed, the worklist tab is selected so the user is not
        // left on an empty container.
        if (mTranscriptionContainer.getNumberOfOpenPanels() == 0) {
            mWorklistTabSelector.selectWorklistTab();
        }
    }

    /**
     * This method provides the sub system with an implementation of our transcription module.
     * 
     * @return the TranscritpionModule
     */
    public TranscriptionModule getTranscriptionModuleSubSystem() {

        return new TranscriptionModule() {
            @Override
            public TranscriptionWorkflowListener flagAsOpened(UniversalTranscriptionItemId itemId,
                    TranscriptionistWorklistItem item, boolean acquireLock) {
                TranscriptionPanel panel = createAndShowTranscription(itemId, item);

                // The caller decides whether the lock was obtained; the panel is only told about
                // it when acquireLock is true.
                if (acquireLock) {
                    panel.lockAcquired();
                }

                // The listener captures itemId, so every later workflow event is resolved against
                // mPanels by that id.
                return createTranscriptionWorkflowListener(itemId);
            }
        };
    }

    /**
     * Creates a listener that will be notified by the sub system when the transcription is modified and cleaned up.
     * 
     * @return the listener
     */
    final TranscriptionWorkflowListener createTranscriptionWorkflowListener(final UniversalTranscriptionItemId itemId) {
        return new TranscriptionWorkflowListener() {
            @Override
            public void markedAsCurrent() {
                // Both becoming current and coming to front re-run refreshOrder before showing,
                // and both throw if the panel was never built.
                showTranscription(itemId);
            }

            @Override
            public void toFront() {
                showTranscription(itemId);
            }

            @Override
            public void itemBackgrounded() {
            }

            @Override
            public void itemRefreshed(TranscriptionistWorklistItem item) {
            }

            @Override
            public List confirmItemClosing() {
                // Close confirmation is delegated to the item's own panel, which supplies the list
                // returned to the workflow.
                TranscriptionPanel panel = (TranscriptionPanel) mPanels.get(itemId);
                return panel.confirmTranscriptionClosing();
            }

            @Override
            public void closed() {
                removeTranscription(itemId);
            }
        };
    }

    private void initTranscriptionContainerListener() {
        mTranscriptionContainer.setTabbedTranscriptionContainerListener(new TabbedTranscriptionContainer.TabbedTranscriptionContainerListener() {

            @Override
            @SuppressWarnings("unchecked")
            public List confirmTranscriptionClosing(UniversalTranscriptionItemId transcriptionItemIdtoClose) {
                // The container's own close check always approves with an empty list; the real
                // confirmation goes through the workflow listener's confirmItemClosing.
                return Lists.newArrayList();
            }

            @Override
            public void tabRemoved(TranscriptionPanel panel) {
                // Panels are removed only through removeTranscription, which is triggered by the
                // workflow listener's closed(); this callback throws if the container reports a
                // removal itself.
                throw new UnsupportedOperationException();
            }

            @Override
            public void tabSelected(TranscriptionPanel panel) {
                // Selecting a tab is reported to the transcription control with the panel's item
                // id, not acted on locally.
                mTranscriptionControl.makeCurrent(panel.getUniversalTranscriptionItemId());
            }
        });
    }
}
