/*
 * Connects the worklist's dictation workflow to an external reporting application, which does the
 * dictating and report editing while this class feeds it orders, locking state, templates, quick
 * texts and a spelling word list. The constructor wires the template, quick-text and preview
 * collaborators, and init() must then start the communicator and the asynchronous dictionary
 * fetch. When an order opens, its audio panel is built: order details and the matched template are
 * sent first, then locking information fitting the order's dictation state. Sign, draft-save and
 * transcriptionist callbacks close the order, and the close confirmation offers to commit unsent
 * work. State shared per workflow item is kept in the opened-dictation set and the
 * organization-code map, and closeHook clears both.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import DateUtilities.DicomAgeString;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Layouts.GridBagBuilder;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.audio.ui.DictationAudioPanelBuilder;
import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistDraft;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.multimethodreporting.MmrUiConfigurationUtils.MmrUiConfiguration;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.template.gui.manager.DefaultTemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerBuilder;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerFrame;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.desktoputilities.workflow.RenamedButtonCloseCommand;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystem;
import com.syrobex.rwl.dictation.AbstractDictationSystem.CloseDictationBehavior;
import com.syrobex.rwl.dictation.AbstractDictationSystem.OrderDictationStateAlgorithm;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.DictationComponentBuilder;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationIoFinishAdapter;
import com.syrobex.rwl.dictation.DictationLockController;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.dictation.DictationSaveData;
import com.syrobex.rwl.dictation.DictationSaveData.FileDictationSaveData;
import com.syrobex.rwl.dictation.DictationState;
import com.syrobex.rwl.dictation.DictationSystemBuildParameterValidator;
import com.syrobex.rwl.dictation.DictationSystemBuildParameterValidator.AlwaysValidParameterValidator;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.OrderDictationState;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.SpeechMikeButtonRelayManager;
import com.syrobex.rwl.dictation.transfermanager.InteleDictationTransferManager;
import com.syrobex.rwl.integration.multimethodreporting.communicator.CommunicatorInitializationStrategyFactory;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorException;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorFactoryImpl;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiMethodCommunicatorInitializationStrategyFactory;
import com.syrobex.rwl.integration.multimethodreporting.communicator.MultiModalCommunicatorInitializationStrategyFactory;
import com.syrobex.rwl.integration.multimethodreporting.exception.ReportTextProviderException;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalTemplatePreviewProvider;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation.SaveCommand;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplates.TemplatesChangeListener;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftDataUtils;
import com.syrobex.rwl.multimethodreporting.OrderInfoBuilder;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.QuickTextSynchronizer;
import com.syrobex.rwl.multimethodreporting.ReportDocumentPersisterFactory.ReportTemplateSynchronizer;
import com.syrobex.rwl.multimethodreporting.ReportTemplatePreviewProviderFactory;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersister;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersisterImpl;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateEngine;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcherImpl;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProvider;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplatePreviewProviderImpl;
import com.syrobex.rwl.multimethodreporting.template.persist.RwlMultiMethodReportTemplatePersistanceUtils;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociationPreferenceUtils;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingFrame;
import com.syrobex.rwl.multimethodreporting.template.ui.TemplatePersister;
import com.syrobex.rwl.multimethodreporting.template.ui.tableutils.Organization;
import com.syrobex.rwl.orderlinking.DefaultOrderLinker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.OrganizationNameExtractor;
import com.syrobex.rwl.util.extractors.PatientAgeExtractor;
import com.syrobex.rwl.util.extractors.PatientDobComparableExtractor;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.sound.sampled.AudioFormat;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Dictation system that delegates dictation and reporting to an external multi-method reporting application.
 */
@SuppressWarnings("PMD.ExcessiveImports")
public class MultiMethodDictationSystem extends AbstractDictationSystem {

    /**
     * Prebuilt builder whose validator requires the workflow and report-template services to be
     * present before a system is built. It uses the multi-method communicator strategy, persister
     * factory and preview factory. Static helpers create it while the class loads.
     */
    public static final DictationSystemBuilder MULTIMETHOD_BUILDER_WITH_INTELEDICTATION =
        createMultiMethodDictationSystemBuilder(DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION);

    /**
     * Prebuilt builder for the multi-modal variant. It differs from the first constant only in its
     * factories and in a validator that accepts any data service, so no service check runs before
     * building.
     */
    public static final DictationSystemBuilder MULTIMETHOD_BUILDER_WITH_MULTI_MODAL =
        createMultiModalDictationSystemBuilder(DictationSystemEnum.MULTI_METHOD);


    /**
     * Every call to the external application goes through this communicator's reporting interface,
     * and each such call can throw a communicator exception that the callers here mostly log and
     * swallow.
     */
    final MultiMethodCommunicator mMultiMethodCommunicator;

    /**
     * Created by the persister factory with a synchronizer that writes fetched templates into
     * mDictationTemplates. createTemplateManager casts it to the fetcher implementation, so the
     * factory must return that type.
     */
    private final ReportTemplateFetcher mReportTemplateFetcher;
    /**
     * Its synchronizer sends persisted quick texts straight to the external application.
     * createTemplateManager casts it to the persister implementation to reach the caching
     * persister.
     */
    private final QuickTextPersister mQuickTextPersister;
    private final ReportTemplatePreviewProvider mReportTemplatePreviewProvider;
    /**
     * Registered with the tracker as a weak listener. This field keeps a strong reference so the
     * listener stays reachable while the system lives, and closeDictationSystemHook uses it to
     * unregister.
     */
    private final SessionIdListener mSessionIdListener;
    final SessionIdTracker mSessionIdTracker;
    /**
     * Backs the checkbox on the external-application panel that createPRTAudioPanel builds. It is
     * created from the audio preference node, which also supplies the automatic go-next preference
     * read when saving.
     */
    final Action mAdvanceToNextAction;
    /**
     * Raw map from workflow item id to organization code string. buildAudioPanel writes an entry,
     * signing reads it, and closeHook removes it. A missing entry yields a null code.
     */
    private final Map mOrganizationCodesForWorkflowItems = new HashMap();
    private final OrganizationNameExtractor mOrganizationNameExtractor;
    /**
     * Shared template list read for order matching, template pushes, previews and persister
     * filtering. Its change listener is created in the constructor before any collaborator that
     * takes it.
     */
    final MultiMethodDictationTemplates mDictationTemplates;
    private final UserPreferenceProvider mUserPreferenceProvider;
    private final WorklistDataService mService;
    /**
     * Raw set of workflow item ids that have been flagged current and not yet closed.
     * sendLockingInformation silently drops updates for ids missing from it, and the order linker
     * sees only copies of it.
     */
    final Set mOpenedDictations = Sets.newHashSet();

    /**
     * Built lazily by getTemplatePersister on first use and then reused. The change listener also
     * reaches it through that getter.
     */
    private TemplatePersister mTemplateAssociationPersister;
    /**
     * Assigned in init and not in the constructor. The dictionary provider blocks on it and
     * closeDictationSystemHook cancels it, so both rely on init having run.
     */
    TaskController mDictionaryRetrievalTask;

    @SuppressWarnings({
        "PMD.ExcessiveParameterList", "PMD.CyclomaticComplexity", "PMD.NcssMethodCount",
    })
    public MultiMethodDictationSystem(final DictationSystemEnum dse, final WorklistDataService service,
            final WorklistAuditSender worklistAuditSender, final WorklistErrorList worklistErrorList,
            final LocalOrderStateTracker localOrderStateTracker, final NextOrderCommand nextOrderCommand,
            final PreferenceNodeInterface audioPreferenceNode, final DictationSystemPreferences systemPreferences,
            final MultiMethodCommunicator communicator, final ReportDocumentPersisterFactory factory,
            final ReportTemplatePreviewProviderFactory previewFactory, final SessionIdTracker sessionIdTracker,
            final UserPreferenceProvider userPreferenceProvider) {

        // The finalizer wraps a transfer manager built from the data service and audit sender. The
        // tracker passed here is only null-checked afterwards, since a constructor must call super
        // first.
        super(dse, service, worklistErrorList, localOrderStateTracker, SpeechMikeButtonRelayManager.getInstance(),
            nextOrderCommand, audioPreferenceNode, systemPreferences,
            new DictationFinalizer(new InteleDictationTransferManager(service, worklistAuditSender)),
            sessionIdTracker, false, true);
        mService = service;
        // A null tracker is rejected because the session listener, template dialogs and template
        // manager all depend on it.
        if (sessionIdTracker == null) {
            throw new NullPointerException("sessionIdTracker cannot be null for the MultiMethodDictationSystem.");
        }
        mDictationTemplates = new MultiMethodDictationTemplates(createTemplatesChangeListener());
        mMultiMethodCommunicator = communicator;
        // The synchronizer passed here replaces the template list held by mDictationTemplates,
        // which was built with the listener from createTemplatesChangeListener.
        mReportTemplateFetcher = factory.createTemplateFetcher(service,
            createTemplateSynchronizer(mDictationTemplates));
        // Quick texts go straight to the communicator, unlike templates, which first pass through
        // mDictationTemplates and the inactive-template filter.
        mQuickTextPersister = factory.createQuickTextPersister(service, createQuickTextSynchronizer(
            mMultiMethodCommunicator));
        mReportTemplatePreviewProvider = previewFactory.createPreviewProvider(mDictationTemplates);
        mUserPreferenceProvider = userPreferenceProvider;
        mSessionIdTracker = sessionIdTracker;
        mSessionIdListener = createSessionIdListener();
        // Registering here means lock and renew events reach the external application even before
        // init. Those calls go through the communicator, and their failures are only logged.
        mSessionIdTracker.addWeakSessionIdListener(mSessionIdListener);
        mAdvanceToNextAction = DictationAudioPanelBuilder.buildNextOrderToggleButtonAction(audioPreferenceNode);
        // getWorklistDataService returns mService, which was assigned above. Moving this line
        // before that assignment would hand the extractor a null service.
        mOrganizationNameExtractor = createOrganizationNameExtractor(getWorklistDataService());
    }

    /**
     * Adapts the fetcher's callback to the shared template holder. Every list the fetcher
     * synchronizes replaces the whole template set rather than merging with it.
     */
    private static ReportTemplateSynchronizer createTemplateSynchronizer(final MultiMethodDictationTemplates templates) {
        return new ReportTemplateSynchronizer() {

            @Override
            public void synchronizeTemplates(final ImmutableList reportTemplates) {
                templates.setTemplates(reportTemplates);
            }
        };
    }

    /**
     * Failures are logged and not rethrown, so an unreachable external application does not break
     * the quick-text persister that invoked the synchronizer.
     */
    private static QuickTextSynchronizer createQuickTextSynchronizer(final MultiMethodCommunicator communicator) {
        return new QuickTextSynchronizer() {

            @Override
            public void synchronizeQuickTexts(final ImmutableList quickTexts) {
                try {
                    communicator.getMultiMethodReportingInterface().setQuickTexts(quickTexts);
                } catch (final MultiMethodCommunicatorException exception) {
                    DebugUtilities.printException("There was a problem sending quick texts to the external application",
                        exception);
                }
            }
        };
    }

    @VisibleForTesting
    MultiMethodCommunicator getMultiMethodCommunicator() {
        return mMultiMethodCommunicator;
    }

    /**
     * Second construction step, and it must run before any order is opened. It hands the
     * communicator a callback object bound to this system, the template fetcher and the quick-text
     * persister, then loads organization codes. Last, it starts the spelling-dictionary fetch,
     * whose task later calls need.
     */
    void init() throws DictationSystemInitializationException {
        final WorklistIvCommunicator worklistIvCommunicator =
            new WorklistIvCommunicator(this, mReportTemplateFetcher, mQuickTextPersister);
        DebugUtilities.printTrace("Validating and initializing MMR");
        mMultiMethodCommunicator.init(worklistIvCommunicator);

        // Organization codes come from the site configuration and are loaded into the static
        // Organization table once per init.
        Organization.initialize(getWorklistDataService().getSiteConfiguration().getOrganizationCodeMap());
        // Starts the fetch without blocking. The result is sent to the external application on
        // success, and the task is kept for the template manager's dictionary provider.
        mDictionaryRetrievalTask = fetchDictionaryAsync(mService.getRadiologistDictionaryService1());
    }

    /**
     * Runs whenever mDictationTemplates changes. It logs the template count, lets the persister
     * clear associations that the new list obstructs, and then pushes the filtered active
     * templates to the external application.
     */
    private TemplatesChangeListener createTemplatesChangeListener() {
        return new TemplatesChangeListener() {

            @Override
            public void dictationTemplatesChanged() {
                final ImmutableList templates = mDictationTemplates.getTemplates();
                printTemplateInformation(templates);
                // Associations are cleared before the push, because pushTemplatesToExternalApp
                // filters through the same persister.
                getTemplatePersister().clearObstructedTemplateAssociations(templates);

                pushTemplatesToExternalApp();
            }

            // An empty list is logged only as a warning because a user may legitimately have no
            // templates. Otherwise the count is traced.
            private void printTemplateInformation(final ImmutableList templates) {
                if (templates.isEmpty()) {
                    DebugUtilities.printWarning("The user has no report templates (which is valid, "
                                                + "but suspicious).");

                } else {
                    DebugUtilities.printTrace("Received " + templates.size() + " report template(s) from the PACS.");
                }
            }
        };
    }

    public WorklistDataService getWorklistDataService() {
        return mService;
    }

    public void openAddWord() throws MultiMethodCommunicatorException {
        getMultiMethodReportingInterface().openAddWord();
    }

    /**
     * After the base close handling, the dictation is discarded in the external application, and
     * the item's organization code and opened flag are dropped. Any later locking update for this
     * id is then ignored.
     */
    @Override
    protected void closeHook(final OrderEvent orderEvent) {
        super.closeHook(orderEvent);
        final UniversalWorkflowItemId workflowItemId = orderEvent.getLoadedItemId();
        discardDictation(workflowItemId);
        mOrganizationCodesForWorkflowItems.remove(workflowItemId);
        mOpenedDictations.remove(workflowItemId);
    }

    /**
     * Asks the external application whether the item has uncommitted work. A null answer or a
     * communicator failure returns an empty list, meaning no warning is shown. For SIGN_REPORT the
     * text is "The report has not been signed." with a Sign button. Any other command gives "The
     * dictation audio has not been sent to the transcriptionist." with a Save button.
     */
    @Override
    public List confirmClosing(final UniversalWorkflowItemId uid) {
        MultiMethodConfirmation mmrConfirmation = null;
        try {
            mmrConfirmation = getMultiMethodReportingInterface().confirmClosing(uid);
        } catch (final MultiMethodCommunicatorException exception) {
            // Ignored: without a confirmation no closing metadata is returned
        }
        if (mmrConfirmation == null) {
            return Collections.emptyList();
        }

        final String sendOption;
        final String action;
        final String commitLabel;
        if (mmrConfirmation.getCommand().equals(SaveCommand.SIGN_REPORT)) {
            sendOption = "report";
            action = "signed";
            commitLabel = "Sign";
        } else {
            sendOption = "dictation audio";
            action = "sent to the transcriptionist";
            commitLabel = "Save";
        }

        final String text = "The " + sendOption + " has not been " + action + ".";
        // The addendum flag is captured now and fixed into the close command, so the later save
        // commits as an addendum or not based on the state at confirmation time.
        final DictationState state = getDictationState(uid);
        final boolean isAddendum = state.isAddendumStarted();
        final RenamedButtonCloseCommand closeCommand = createCloseCommand(uid, commitLabel,
                mmrConfirmation.getCommand(), isAddendum);
        // One command object fills both command slots of the metadata, so either path runs the
        // same save, discard and cancel behaviour.
        return Collections.singletonList(new ClosingMetadata(getClosingContext(), text, closeCommand, closeCommand));
    }

    /**
     * Marks the item as opened before telling the external application it is current. The id stays
     * in mOpenedDictations even if setCurrent fails, so later locking updates are still delivered.
     */
    @Override
    protected void flagOrderAsCurrentHook(final OrderEvent orderEvent) {
        final UniversalWorkflowItemId workflowItemId = orderEvent.getLoadedItemId();

        DebugUtilities.printTrace("MMR opening dictation: " + workflowItemId);
        mOpenedDictations.add(orderEvent.getLoadedItemId());

        try {
            getMultiMethodReportingInterface().setCurrent(workflowItemId);
        } catch (final MultiMethodCommunicatorException exception) {
            // A synchronization failure is logged and also shown to the user in an error dialog
            // with no parent window. Processing then continues with the visibility step.
            final String dictationSystemLabel = getDictationSystemType().getLabel();
            DebugUtilities.printException("Could not open dictation in " + dictationSystemLabel + ".", exception);
            final String selectionMessage = "Could not synchronize with " + dictationSystemLabel + " window.";
            final String selectionTitle = "Error while synchronizing";
            MultiMonitorOptionDialog.showConfirmDialog(null, selectionMessage, selectionTitle,
                    JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        }
        // The external window is brought forward only for real loads. A null load type, VIEW or
        // REFRESH leaves it where it is.
        if (orderEvent.getLoadType() != null && !WorklistLoadType.VIEW.equals(orderEvent.getLoadType())
                && !WorklistLoadType.REFRESH.equals(orderEvent.getLoadType())) {
            try {
                getMultiMethodReportingInterface().setVisible(true);
            } catch (final MultiMethodCommunicatorException exception) {
                DebugUtilities.printException("Unexpected error while tryin to bring the "
                                              + getDictationSystemType().getLabel() + " Window to front.", exception);
            }
        }
    }

    /**
     * Callback for a transcriptionist submission. Other open dictations are saved first, then the
     * audio file and report content are packaged and the order is saved and closed. The next order
     * is opened only when this is not an addendum and the auto-next preference is on. For example,
     * an addendum with the preference on stays on the order.
     */
    void sendToTranscriptionist(final UniversalWorkflowItemId workflowItemId, final File audioFile,
            final ReportContent reportContent) {
        saveOrDiscardEverythingElse(workflowItemId, CloseDictationBehavior.SAVE);
        final DictationState dictationState = getDictationState(workflowItemId);
        final boolean addendum = dictationState.isAddendumStarted();
        final boolean goToNextOrder = !addendum
            && DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(getAudioGuiPreferenceNode());
        final FileDictationSaveData saveData = DictationSaveData.createDictationSaveData(
            mService, audioFile, reportContent);
        getSaveDictationApi().saveAndCloseDictation(workflowItemId, addendum, saveData, goToNextOrder);
    }

    /**
     * Callback for signing with report content the external application has already produced. It
     * uses the same save-others and go-next rules as sendToTranscriptionist. The organization code
     * is whatever buildAudioPanel recorded, or null if none was recorded.
     */
    void sign(final UniversalWorkflowItemId workflowItemId, final ReportContent reportContent) {
        saveOrDiscardEverythingElse(workflowItemId, CloseDictationBehavior.SAVE);
        final DictationState dictationState = getDictationState(workflowItemId);
        final boolean addendum = dictationState.isAddendumStarted();
        final boolean goToNextOrder = DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(
            getAudioGuiPreferenceNode()) && !addendum;
        getSaveDictationApi().signAndCloseDictation(workflowItemId, addendum,
            createSimpleReportTextProvider(reportContent),
            getOrganizationCode(workflowItemId), goToNextOrder);
    }

    /**
     * Stores the draft data, and the finally block closes the dictation even when saving the draft
     * throws. The exception still propagates after the close.
     */
    void saveDraft(final UniversalWorkflowItemId workflowItemId, final MultiMethodDraftData multiMethodDraftData) {
        saveOrDiscardEverythingElse(workflowItemId, CloseDictationBehavior.SAVE);
        final DictationState dictationState = getDictationState(workflowItemId);
        final boolean addendum = dictationState.isAddendumStarted();
        final boolean goToNextOrder = DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(
            getAudioGuiPreferenceNode()) && !addendum;
        try {
            getSaveDictationApi().saveDraftDictation(workflowItemId, addendum,
                MultiMethodDraftDataUtils.createDraftDataSupplier(multiMethodDraftData));
        } finally {
            closeDictation(workflowItemId, addendum, goToNextOrder);
        }
    }

    /**
     * Called when the external application reports that a draft has finished loading. An item with
     * no dictation state is treated as a protocol error and raises IllegalStateException.
     */
    public void finishedLoadingDraft(final UniversalWorkflowItemId workflowItemId) {
        final DictationState dictationState = getDictationState(workflowItemId);
        if (dictationState == null) {
            throw new IllegalStateException("Received finishedLoadingDraft() call without a dictation state for "
                                            + "universal item id: " + workflowItemId);
        }
        dictationState.finishLoadingDraft();
    }

    /**
     * Teardown order: the session listener is removed first so no lock or unlock calls reach a
     * closing communicator. Cancelling the dictionary task relies on init having assigned it.
     */
    @Override
    public void closeDictationSystemHook() {
        mSessionIdTracker.removeSessionIdListener(mSessionIdListener);
        mMultiMethodCommunicator.close();
        mDictionaryRetrievalTask.cancel();
    }

    /**
     * Sends order details and the matched template before any panel is chosen, then records the
     * organization code. The utility decides which builder method to call, based on the lock
     * controller and state algorithm.
     */
    @Override
    protected AudioPanel buildAudioPanel(final WorklistOrder userSelectedOrder,
            final UniversalWorkflowItemId workflowItemId) {
        sendOrderInformation(workflowItemId, userSelectedOrder);
        final DictationAudioPanelListener loggingAudioPanelListener = createDictationAudioPanelListener();
        final DictationLockController dictationLockController = getDictationLockControllerOrNull(workflowItemId);
        final OrderDictationStateAlgorithm algorithm = getOrderDictationStateAlgorithm();
        updateOrganizationCodeMap(workflowItemId, userSelectedOrder);
        return AsynchronousDictationSystemUtilities.buildDictationPanel(userSelectedOrder, workflowItemId, algorithm,
            dictationLockController, loggingAudioPanelListener, getAudioGuiPreferenceNode(), buildComponentBuilder());
    }

    /**
     * The external application captures audio itself, so both callbacks throw. This system's
     * panels never invoke them.
     */
    private static DictationAudioPanelListener createDictationAudioPanelListener() {
        return new DictationAudioPanelListener() {

            @Override
            public void startAddendum() {
                throw new UnsupportedOperationException("The DictationAudioPanelListener is not "
                                                        + "used for MultiMethodDictationSystem");
            }

            @Override
            public void dictationCompleted(final AudioFormat audioFormat, final byte[] soundData, final boolean persist,
                    final boolean isAddendum) {
                throw new UnsupportedOperationException("The DictationAudioPanelListener is not "
                                                        + "used for MultiMethodDictationSystem");
            }
        };
    }

    /**
     * Each panel variant first brings the external application's lock state up to date, then
     * returns the same show-window panel.
     */
    private DictationComponentBuilder buildComponentBuilder() {
        return new DictationComponentBuilder() {

            @Override
            public AudioPanel buildWarningPanel(final WorklistOrder userSelectedOrder,
                    final UniversalWorkflowItemId workflowItemId, final DictationLockController lockController) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildWarningPanel for " + workflowItemId);
                // A warning panel sends no draft. The lock controller may be null here, hence
                // fromNullable.
                sendLockingInformation(workflowItemId, Optional.absent(), userSelectedOrder,
                    Optional.fromNullable(lockController));
                return new WarningPanel(DictationSystemUtilities.buildWarningMessage(userSelectedOrder, lockController,
                    getLocalOrderStateTracker()), null);
            }

            @Override
            public AudioPanel buildDictationPanel(final WorklistOrder userSelectedOrder,
                    final UniversalWorkflowItemId workflowItemId, final DictationLockController lockController,
                    final DictationAudioPanelListener loggingAudioPanelListener,
                    final PreferenceNodeInterface audioGuiPreferenceNode) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildDictationPanel" + workflowItemId);
                // The draft from the lock controller, possibly absent, is forwarded so the
                // external application can restore the saved draft.
                sendLockingInformation(workflowItemId, Optional.fromNullable(lockController.getDraft())
                    , userSelectedOrder, Optional.fromNullable(lockController));
                return createPRTAudioPanel();
            }

            @Override
            public AudioPanel buildDictateRequestPanel(final WorklistOrder userSelectedOrder,
                    final UniversalWorkflowItemId workflowItemId, final DictationLockController dictationLockController,
                    final DictationComponentBuilder dictationComponentBuilder,
                    final DictationAudioPanelListener loggingAudioPanelListener,
                    final PreferenceNodeInterface audioGuiPreferenceNode) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildDictateRequestPanel" + workflowItemId);
                final DictationIoFinishListener draftReceivedListener = createDraftReceivedListener(
                    Optional.fromNullable(dictationLockController), workflowItemId, userSelectedOrder);

                // The listener is attached before startDictation so the draft received when
                // locking I/O finishes is forwarded to the external application.
                dictationLockController.setIoFinishedListener(draftReceivedListener);
                dictationLockController.startDictation();
                return createPRTAudioPanel();
            }

            @Override
            public AudioPanel buildAddendumPanel(final WorklistOrder userSelectedOrder,
                    final UniversalWorkflowItemId workflowItemId,
                    final DictationAudioPanelListener loggingAudioPanelListener,
                    final PreferenceNodeInterface audioGuiPreferenceNode) {
                DebugUtilities.printTrace("MultiMethodDictationSystem - buildAddendumPanel" + workflowItemId);
                // For addendums the lock controller comes from the system's own lookup and not
                // from the caller. The same listener then reports the result once the asynchronous
                // addendum request completes.
                final DictationIoFinishListener addendumListener =
                    createDraftReceivedListener(getDictationLockController(workflowItemId), workflowItemId,
                        userSelectedOrder);

                getDictationState(workflowItemId).startAsynchronousAddendumRequest(addendumListener);
                return createPRTAudioPanel();
            }
        };
    }

    /**
     * Stores the order's organization code, which may be null, and overwrites any earlier entry
     * for the same item.
     */
    private void updateOrganizationCodeMap(final UniversalWorkflowItemId workflowItemId,
            final WorklistOrder userSelectedOrder) {
        final String organizationCode = userSelectedOrder.getProperty(WorklistOrder.OrganizationCode);
        mOrganizationCodesForWorkflowItems.put(workflowItemId, organizationCode);
    }

    /**
     * getComponent builds a new panel on every call. Each panel's button works against the current
     * communicator and its checkbox shares mAdvanceToNextAction.
     */
    @SuppressWarnings("PMD.DoNotUseThreads")
    final AudioPanel createPRTAudioPanel() {
        return new AudioPanel() {

            @Override
            public JComponent getComponent() {
                return buildShowExternalApplicationPanel(mMultiMethodCommunicator, mAdvanceToNextAction,
                    getDictationSystemType());
            }

            @Override
            public AudioPanelMode getAudioPanelMode() {
                return AudioPanelMode.MULTI_METHOD_AUDIO_PANEL;
            }
        };
    }

    /**
     * Either I/O outcome resends locking information, with no draft or with the received one.
     * Because sendLockingInformation is filtered by mOpenedDictations, updates for closed items
     * are dropped.
     */
    final DictationIoFinishListener createDraftReceivedListener(final Optional dictationLockController,
            final UniversalWorkflowItemId workflowItemId, final WorklistOrder userSelectedOrder) {
        return new DictationIoFinishAdapter() {

            @Override
            public void ioFinished() {
                sendLockingInformation(workflowItemId, Optional.absent(), userSelectedOrder, dictationLockController);
            }

            @Override
            public void ioFinished(final WorklistDraft draft) {
                sendLockingInformation(workflowItemId, Optional.of(draft), userSelectedOrder, dictationLockController);
            }
        };
    }

    /**
     * Wrapper that logs communicator failures, so panel building continues even if the external
     * application could not receive the order.
     */
    private void sendOrderInformation(final UniversalWorkflowItemId workflowItemId,
            final WorklistOrder userSelectedOrder) {
        try {
            sendOrderInformation(mMultiMethodCommunicator, userSelectedOrder, workflowItemId);
        } catch (final MultiMethodCommunicatorException exception) {
            DebugUtilities.printException("Unexpected Exception while sending order info.", exception);
        }
    }

    /**
     * Null ids or orders fail fast with a NullPointerException. Items not currently opened are
     * skipped. Otherwise the third-party dictation state is derived from the order, lock
     * controller and algorithm, and mapped to a dictation type together with report availability.
     */
    private void sendLockingInformation(final UniversalWorkflowItemId draftUid, final Optional draft,
            final WorklistOrder order, final Optional dictationLockController) {
        Preconditions.checkNotNull(draftUid);
        Preconditions.checkNotNull(order);

        if (!mOpenedDictations.contains(draftUid)) {
            return;
        }

        final OrderDictationState state = DictationSystemUtilities.determineThirdPartyOrderDictationState(order,
            draftUid, dictationLockController, getOrderDictationStateAlgorithm());
        final DictationType dictationType = getDictationType(state, WorklistOrderUtils.isReportAvailable(order));
        try {
            sendLockingInformation(mMultiMethodCommunicator, draftUid, dictationType, draft);
        } catch (final MultiMethodCommunicatorException exception) {
            DebugUtilities.printException("Unexpected Exception while sending order info.", exception);
        }
    }

    /**
     * Always returns a new default status without contacting any service, so this system never
     * blocks an order on a lock here.
     */
    @Override
    public DictationLockStatus acquireDictationLock(final UniversalWorkflowItemId uid) {
        return new DictationLockStatus();
    }

    @Override
    protected ClosingContext getClosingContext() {
        return ClosingContext.MULTI_METHOD_DICTATION;
    }

    /**
     * Panel with a button that asks the external application to show its window, and below it a
     * checkbox driven by the given action. Show failures are logged with the system's label.
     */
    static JComponent buildShowExternalApplicationPanel(final MultiMethodCommunicator multiMethodCommunicator,
            final Action showExternalApplicationAction, final DictationSystemEnum mmrEnum) {
        final String dictationSystemName = mmrEnum.getLabel();
        final JComponent panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        final GridBagBuilder builder = new GridBagBuilder();
        final Action showWindowAction = new AbstractAction("Show Reporting Window") {

            @Override
            public void actionPerformed(final ActionEvent event) {
                try {
                    multiMethodCommunicator.getMultiMethodReportingInterface().setVisible(true);
                } catch (final MultiMethodCommunicatorException exception) {
                    DebugUtilities.printException("Could not show the " + dictationSystemName + " window.",
                        exception);
                }
            }
        };
        panel.add(new JButton(showWindowAction), builder.setFill(0, 0.0, 0.0).setAnchor(12).getConstraints());
        panel.add(new JCheckBox(showExternalApplicationAction),
            builder.setLocation(0, 1).setAnchor(14).getConstraints());
        return panel;
    }

    /**
     * Maps dictation states to types. ADDENDUM with a report gives ADDENDUM, and without one gives
     * ADDENDUM_NO_REPORT. DICTATION gives DICTATION, and every other state, including null, gives
     * READ_ONLY.
     */
    private static DictationType getDictationType(final OrderDictationState dictationState,
            final boolean reportAvailable) {
        if (OrderDictationState.ADDENDUM.equals(dictationState)) {
            return reportAvailable ? DictationType.ADDENDUM : DictationType.ADDENDUM_NO_REPORT;
        }
        if (OrderDictationState.DICTATION.equals(dictationState)) {
            return DictationType.DICTATION;
        }
        return DictationType.READ_ONLY;
    }

    /**
     * The template match uses the current template list and the persister's cached active
     * associations, so it reflects the latest synchronized templates and matching rules.
     */
    private void sendOrderInformation(final MultiMethodCommunicator multiMethodCommunicator,
            final WorklistOrder userSelectedOrder, final UniversalWorkflowItemId workflowItemId)
            throws MultiMethodCommunicatorException {
        DebugUtilities.printTrace("Setting order information for: " + workflowItemId);
        final OrderInfoBuilder orderInfo = createOrderInfo(userSelectedOrder, workflowItemId);
        final MatchingTemplateInformation templateInformation =
            MatchingTemplateEngine.matchTemplate(userSelectedOrder,
                mDictationTemplates.getTemplates(), getTemplatePersister().getAllCachedActiveItems());

        DebugUtilities.printTrace("OrderInformation action called to set order information for " + workflowItemId);
        multiMethodCommunicator.getMultiMethodReportingInterface().sendOrderInformation(
            workflowItemId, orderInfo.build(), templateInformation);
    }

    /**
     * Converts the draft's stored data into the external format. If conversion yields null, the
     * application receives an absent draft, just as when no draft was given.
     */
    private static void sendLockingInformation(final MultiMethodCommunicator multiMethodCommunicator,
            final UniversalWorkflowItemId draftUid, final DictationType dictationType,
            final Optional optionalDraft) throws MultiMethodCommunicatorException {
        final Optional draftData = optionalDraft.isPresent()
            ? Optional.fromNullable(MultiMethodDraftDataUtils.convert(draftUid,
                ((WorklistDraft) optionalDraft.get()).getDraftData()))
            : Optional.absent();
        DebugUtilities.printTrace("Sending Locking Information to External Application: " + dictationType
            + " draft present: " + draftData.isPresent());
        multiMethodCommunicator.getMultiMethodReportingInterface().setLockInformation(
            draftUid, dictationType, draftData);
    }

    /**
     * Collects patient, procedure, physician and organization details into a builder. Study
     * descriptions are distinct non-null values kept in procedure order.
     */
    private OrderInfoBuilder createOrderInfo(final WorklistOrder userSelectedOrder,
            final UniversalWorkflowItemId workflowItemId) {
        final Collection requestedProcedures = userSelectedOrder.getRequestedProcedures();
        final LinkedHashSet studyDescriptions =
            ExtractorUtilities.collectNonNullDistinctValues(WorklistRequestedProcedure.StudyDescription,
                requestedProcedures);
        String sex = null;
        final WorklistPatient patient = userSelectedOrder.getPatient();
        if (patient != null) {
            sex = patient.getProperty(WorklistPatient.PatientSex);
        }

        // The age-sex string is built only when an age is known. For example, age A with sex M
        // gives " ( A M ) ", age A alone gives " ( A ) ", and no age leaves it null even if the
        // sex is set.
        String ageSexString = null;
        final boolean isPatientAgeQueryImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(
            getWorklistDataService());
        final DicomAgeString age = new PatientAgeExtractor(isPatientAgeQueryImplemented)
            .extractValue(userSelectedOrder);
        if (age != null) {
            ageSexString = " ( " + age + (sex != null ? " " + sex : "") + " ) ";
        }
        final Date dob = (Date) new PatientDobComparableExtractor().extractValue(userSelectedOrder);
        final PersonName dictatingRadiologist = extractDictatingRadiologist(getWorklistDataService().getUser());
        final PersonName referringPhysician = extractReferringPhysician(userSelectedOrder);
        final PersonName patientName = extractPatientName(userSelectedOrder);

        final OrderInfoBuilder orderInfoBuilder = new OrderInfoBuilder();
        // Accession numbers are taken from the workflow item id, not from the order itself.
        orderInfoBuilder.setAccessionNumbers(Lists.newArrayList(
            WorklistOrderUtils.extractAllAccessionNumbers(workflowItemId)))
            .setPatientId(userSelectedOrder.getPatient().getPatientId())
            .setAgeSexString(ageSexString)
            .setDob(dob)
            .setStudyDescriptions(studyDescriptions)
            .setPatientHistory(PatientHistoryUtilities.extractHistory(userSelectedOrder))
            .setOrganization(mOrganizationNameExtractor.extractValue(userSelectedOrder))
            .setReferringPhysician(referringPhysician)
            .setStudyDate(WorklistOrderUtils.getOrderStudyDate(userSelectedOrder))
            .setDictatingRadiologist(dictatingRadiologist)
            .setPatientName(patientName);
        return orderInfoBuilder;
    }

    private static PersonName extractPatientName(final WorklistOrder userSelectedOrder) {
        return createPersonName(
            userSelectedOrder.getPatient().getProperty(WorklistPatient.PatientName));
    }

    private static PersonName extractReferringPhysician(final WorklistOrder userSelectedOrder) {
        return createPersonName(
            userSelectedOrder.getProperty(WorklistOrder.ReferringDoctor));
    }

    /**
     * Copies the first, middle and last name parts. A null name gives a null PersonName, so
     * callers pass null through to the order info.
     */
    private static PersonName createPersonName(final WorklistPersonName name) {
        if (name == null) {
            return null;
        }
        return new PersonName(name.getFirstName(), name.getMiddleName(), name.getLastName());
    }

    /**
     * The logged-in user becomes the dictating radiologist, with no middle name. A null user gives
     * null.
     */
    private static PersonName extractDictatingRadiologist(final WorklistDataServiceUser user) {
        final WorklistDataServiceUser radiologist = user;
        if (radiologist == null) {
            return null;
        }
        return new PersonName(radiologist.getFirstName(), null, radiologist.getLastName());
    }

    /**
     * Discard failures are logged and not thrown, so closing an order goes ahead even if the
     * external application is unreachable.
     */
    final void discardDictation(final UniversalWorkflowItemId workflowItemId) {
        try {
            getMultiMethodReportingInterface().discard(workflowItemId);
        } catch (final MultiMethodCommunicatorException exception) {
            DebugManager.getDefault().printException("Could not close dictation: " + workflowItemId, exception);
        }
    }

    /**
     * Finalizes the audio first and then the report text, and saves both as a dictation without
     * closing the order. Either communicator call can throw before anything is saved.
     */
    final void retrieveAudioAndSaveDictation(final UniversalWorkflowItemId workflowItemId, final boolean isAddendum)
            throws MultiMethodCommunicatorException, MultiMethodDictationException {
        final String dictationSystemLabel = getDictationSystemType().getLabel();
        DebugUtilities.printTrace("User has requested saving " + dictationSystemLabel + " window "
            + "contents as an audio dictation from a closed order " + "confirmation dialog");
        final File audioFile = getMultiMethodReportingInterface().finalizeDictation(workflowItemId);
        final ReportContent reportText = getMultiMethodReportingInterface().finalizeReportText(workflowItemId);

        getSaveDictationApi().saveDictation(workflowItemId, isAddendum,
            DictationSaveData.createDictationSaveData(mService, audioFile, reportText));
    }

    /**
     * Close command for the confirmation dialog. save() dispatches on the command captured when
     * the dialog was built, discard() drops the external dictation, and cancel() does nothing.
     * Errors from saving are logged, not thrown.
     */
    @SuppressWarnings("PMD.AvoidUsingShortType")
    private RenamedButtonCloseCommand createCloseCommand(final UniversalWorkflowItemId workflowItemId,
            final String commitLabel, final SaveCommand saveCommand, final boolean isAddendum) {
        return new RenamedButtonCloseCommand(commitLabel, null, null) {

            @Override
            public void save() {
                try {
                    if (saveCommand.equals(SaveCommand.SIGN_REPORT)) {
                        DebugUtilities.printTrace("User has requested signing M*Modal extenal "
                            + "application contents as a test report from a close order confirmation dialog");
                        // Signing fetches the final report text lazily through a provider,
                        // together with the organization code recorded when the panel was built.
                        getSaveDictationApi().signDictation(workflowItemId, isAddendum,
                            createReportTextFromMmrProvider(workflowItemId), getOrganizationCode(workflowItemId));
                    } else if (saveCommand.equals(SaveCommand.SEND_TO_TRANSCRIPTIONIST)) {
                        retrieveAudioAndSaveDictation(workflowItemId, isAddendum);
                    } else {
                        DebugUtilities.printError("User has requested an unknown action "
                                                  + "from a close order confirmation dialog: " + saveCommand
                                                  + ". This is a programmer's error.");
                    }
                } catch (final MultiMethodCommunicatorException exception) {
                    DebugUtilities.printException("Communication error while signing report", exception);
                } catch (final MultiMethodDictationException exception) {
                    DebugUtilities.printException("Error while retrieving audio", exception);
                }
            }

            @Override
            public void discard() {
                discardDictation(workflowItemId);
            }

            @Override
            public void cancel() {
            }
        };
    }

    /**
     * Defers fetching the report until the save API asks for it. Communicator failures become
     * ReportTextProviderException with the item id in the message.
     */
    final ReportTextProvider createReportTextFromMmrProvider(final UniversalWorkflowItemId workflowItemId) {
        return new ReportTextProvider() {

            @SuppressWarnings("PMD.AvoidRethrowingException")
            @Override
            public ReportContent getReport() throws ReportTextProviderException {
                try {
                    return getMultiMethodReportingInterface().finalizeReportText(workflowItemId);
                } catch (final MultiMethodCommunicatorException exception) {
                    throw new ReportTextProviderException(
                            "Communication problem while getting the report from MMR external application for "
                            + workflowItemId, exception);
                }
            }
        };
    }

    /**
     * Returns the content captured at creation on every call, without contacting the external
     * application.
     */
    private static ReportTextProvider createSimpleReportTextProvider(final ReportContent reportContent) {
        return new ReportTextProvider() {

            @Override
            public ReportContent getReport() {
                return reportContent;
            }
        };
    }

    /**
     * Builds the template-matching dialog from the multi-method preference node, the shared
     * template persister and the preview provider.
     */
    public ManageTemplateMatchingFrame createTemplateMatcher(final MmrUiConfiguration uiConfiguration,
            final boolean editable) {
        return new ManageTemplateMatchingFrame(
            getDictationSystemPreferences().getMultiMethodPreferenceNode(), getTemplatePersister(),
            mSessionIdTracker, mReportTemplatePreviewProvider, editable, uiConfiguration);
    }

    /**
     * Builds the template manager around the caching persisters. The casts require the factory to
     * have produced the fetcher and persister implementations; other types would throw
     * ClassCastException.
     */
    public TemplateManagerFrame createTemplateManager(final Window parent, final boolean organisationEditable) {
        final DictionaryProvider dictionaryProvider = createDictionaryProvider();
        final QuickTextControlProvider quickTextControlProvider = new QuickTextControlProvider(
            ((QuickTextPersisterImpl) mQuickTextPersister).getCachingPersister(),
            getDictationSystemPreferences().getMultiMethodPreferenceNode(), dictionaryProvider);
        return TemplateManagerBuilder.getTemplateManager(parent,
            ((ReportTemplateFetcherImpl) mReportTemplateFetcher).getCachingPersister(),
            getDictationSystemPreferences().getMultiMethodPreferenceNode(), organisationEditable,
            RwlMultiMethodReportTemplatePersistanceUtils.createDocumentModelRetrieverCallable(getWorklistDataService()),
            new DefaultTemplateCategoryStrategy(getWorklistDataService().getUser().getUsername()), mSessionIdTracker,
            dictionaryProvider, quickTextControlProvider);
    }

    /**
     * Word list source for the template manager. It blocks on the dictionary task until the fetch
     * finishes. After the first cancellation, execution failure or interrupt, it returns empty
     * lists without asking the task again. An interrupt is re-flagged on the current thread.
     */
    @SuppressWarnings("PMD.AvoidCatchingNPE")
    private DictionaryProvider createDictionaryProvider() {
        return new DictionaryProvider() {

            private boolean exceptionOccured;

            @SuppressWarnings("unchecked")
            @Override
            public List getWordList() {
                try {
                    if (!exceptionOccured) {
                        return (List) mDictionaryRetrievalTask.get();
                    }
                    return Lists.newArrayList();
                } catch (final CancellationException exception) {
                    exceptionOccured = true;
                    return Lists.newArrayList();
                } catch (final ExecutionException exception) {
                    exceptionOccured = true;
                    DebugUtilities.printException("There was a problem fetching spell checking dictionaries from "
                                                  + "the PACS", exception);
                    return Lists.newArrayList();
                } catch (final InterruptedException exception) {
                    exceptionOccured = true;
                    Thread.currentThread().interrupt();
                    return Lists.newArrayList();
                }
            }
        };
    }

    /**
     * Runs fetchDictionary in the background. The success listener is invoked through the
     * event-thread invoker, so the external application receives the word list on that thread.
     */
    private TaskController fetchDictionaryAsync(final RadiologistDictionaryService1 service) {
            return CallableUtilities.execute(new Callable() {

                @Override
                public List call() {
                        return fetchDictionary(service);
                }
            }, createDictionaryFetcherCallListener(), Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Only success is handled. fetchDictionary already turns service errors into an empty list, so
     * an empty list is still sent on those paths.
     */
    private CallAdapter createDictionaryFetcherCallListener() {
            return new CallAdapter<List>() {

                @Override
                public void handleSuccess(final List result) {
                        try {
                                getMultiMethodReportingInterface().setSpellingDictionary(result);
                        } catch (final MultiMethodCommunicatorException exception) {
                                DebugUtilities.printException("There was a problem sending the spelling dictionary to the "
                                                                                                + "external application for the user "
                                                                                                + getWorklistDataService().getUser().getUsername() + ".", exception);
                        }
                }
            };
    }

    /**
     * Without a dictionary service, or when the service throws, the result is an empty list rather
     * than null or an exception. This lets callers always send some list.
     */
    static List fetchDictionary(final RadiologistDictionaryService1 service) {
        List dictionary;
        try {
                DebugUtilities.printTrace("Getting spell checking wordlist...");
                if (service == null) {
                    DebugUtilities.printTrace(
                        "Dictionary service not available on current PACS, returning empty word list");
                    dictionary = Lists.newArrayList();
                } else {
                    final DictionaryData dictionaryData = service.getDictionaryData();
                    dictionary = dictionaryData.getWordList();
                    DebugUtilities.printTrace("Received: " + dictionary.size()
                            + " words from the service for language: " + dictionaryData.getLanguage()
                            + " and country: " + dictionaryData.getCountry());
                }
        } catch (final ServiceException exception) {
            DebugUtilities.printException("Failed to load dictionary data from service", exception);
            dictionary = Lists.newArrayList();
        }
        return dictionary;
    }

    /**
     * The title string is looked up as a severity name. An unknown name throws
     * IllegalArgumentException, and a known one raises an internal notification keyed by id so
     * that it appears only once.
     */
    void notify(final String notificationId, final String tooltip, final String iconClass, final String title) {
        final NotificationSeverity severity = NotificationSeverity.getInstance(title);
        if (severity == null) {
                throw new IllegalArgumentException("Severity " + title + " is unknown to the system.");
        }
        getWorklistDataService().getNotifier().notifyOnlyOnce(severity, iconClass, notificationId,
            NotificationType.INTERNAL, tooltip);
    }

    /**
     * Returns null for items whose panel was never built or which were already closed.
     */
    @VisibleForTesting
    String getOrganizationCode(final UniversalWorkflowItemId workflowItemId) {
        return (String) mOrganizationCodesForWorkflowItems.get(workflowItemId);
    }

    /**
     * Pushes only templates the persister does not mark inactive. Failures are logged with the
     * username and not rethrown.
     */
    public void pushTemplatesToExternalApp() {
        try {
            final List filteredTemplates = getTemplatePersister().filterInactive(mDictationTemplates.getTemplates());
            DebugUtilities.printTrace("Received a message from IVWL to set the report templates "
                + "in the external application.");
            DebugUtilities.printTrace("Received " + filteredTemplates.size() + " report template(s).");
            getMultiMethodReportingInterface().setReportTemplates(filteredTemplates);
        } catch (final MultiMethodCommunicatorException exception) {
            DebugUtilities.printException("There was a problem sending report templates to the external "
                                          + "application for the user "
                                          + getWorklistDataService().getUser().getUsername() + ".", exception);
        }
    }

    /**
     * Without stored linking information, order linking is replaced by the identity linker.
     * Otherwise the linking strategy gets a tracker of opened dictations, and the site
     * configuration decides whether predefined linking is enabled.
     */
    @Override
    protected OrderLinker createOrderLinkerSpi(final WorklistDataService service,
            final PreferenceNodeInterface audioGuiPreferenceNode, final Component orderLinkerDialogParent) {
        if (!shouldStoreLinkingInformation()) {
            DebugUtilities.printWarning("The current PACS does not support Order Linking. User will not be "
                    + "able to dictate multiple orders at once.");
            return OrderLinker.IDENTITY;
        }

        return new DefaultOrderLinker(new MultiMethodOrderLinkingDataStrategy(service, getLocalOrderStateTracker(),
            audioGuiPreferenceNode, orderLinkerDialogParent, createOpenedDictationsTracker(),
            shouldStoreLinkingInformation()),
            service.getSiteConfiguration().getPredefinedLinkingEnabled());
    }

    /**
     * Same send as the quick-text synchronizer, but the failure message also includes the
     * username.
     */
    void pushQuickTextsToExternalApp(final ImmutableList quickTexts) {
        try {
            getMultiMethodReportingInterface().setQuickTexts(quickTexts);
        } catch (final MultiMethodCommunicatorException exception) {
            DebugUtilities.printException("There was a problem sending quick texts to the external application"
                + " for the user " + getWorklistDataService().getUser().getUsername() + ".", exception);
        }

    }

    final MultiMethodReportingInterface getMultiMethodReportingInterface()
            throws MultiMethodCommunicatorException {
        return mMultiMethodCommunicator.getMultiMethodReportingInterface();
    }

    /**
     * Session renewal sends the new session id as the password and then unlocks the external
     * application. Imminent invalidation locks it. Each failure is logged.
     */
    private SessionIdListener createSessionIdListener() {
        return new SessionIdListener() {

            @Override
            public void sessionIdRenewed() {
                try {
                    getMultiMethodReportingInterface().setPassword(mSessionIdTracker.getSessionId());
                    getMultiMethodReportingInterface().setSessionLocked(false);
                } catch (final MultiMethodCommunicatorException e) {
                    DebugUtilities.printException("Error while trying to show the "
                        + "Multi Method Window on locking session renewal.", e);
                }
            }

            @Override
            public void sessionIdWillInvalidate() {
                try {
                    getMultiMethodReportingInterface().setSessionLocked(true);
                } catch (final MultiMethodCommunicatorException e) {
                    DebugUtilities.printException("Error while trying to hide the "
                            + "Multi Method Window on locking session.", e);
                }
            }
        };
    }

    private static OrganizationNameExtractor createOrganizationNameExtractor(final WorklistDataService dataService) {
        return new OrganizationNameExtractor(dataService.getSiteConfiguration());
    }

    /**
     * Created on first use from the user preference provider's repositories and the shared
     * templates, then reused for every caller.
     */
    final TemplatePersister getTemplatePersister() {
        if (mTemplateAssociationPersister == null) {
            mTemplateAssociationPersister = new TemplatePersister(
                TemplateAssociationPreferenceUtils.buildPreferenceItemRepository(mUserPreferenceProvider),
                TemplateAssociationPreferenceUtils.buildInactiveListRepos(mUserPreferenceProvider
                        .getPreferenceNodeInterfaceRoot()),
                mDictationTemplates);
        }
        return mTemplateAssociationPersister;
    }

    /**
     * Hands out an immutable copy, so the linker never sees later changes to mOpenedDictations.
     */
    private OpenedDictationsTracker createOpenedDictationsTracker() {
        return new OpenedDictationsTracker() {

            @Override
            public ImmutableSet getOpenedDictations() {
                return ImmutableSet.copyOf(mOpenedDictations);
            }
        };
    }

    /**
     * Read-only view of opened dictations given to the order-linking strategy.
     */
    static interface OpenedDictationsTracker {

        ImmutableSet getOpenedDictations();
    }

    private static MultiMethodDictationSystemBuilder createMultiMethodDictationSystemBuilder(
            final DictationSystemEnum dse) {
        return createDictationSystemBuilder(dse, new MultiMethodCommunicatorInitializationStrategyFactory(dse),
            createMultiMethodTemplateFetcherFactory(), createMultiMethodTemplatePreviewProviderFactory(),
            createMultiMethodServiceAvailablityValidator());
    }

    /**
     * Before a system is built, it checks that both the workflow and the report-template services
     * exist on the data service. Each check reports against one fixed system enum, whatever enum
     * the builder was created with.
     */
    private static DictationSystemBuildParameterValidator createMultiMethodServiceAvailablityValidator() {
        return new DictationSystemBuildParameterValidator<WorklistDataService>() {

            @Override
            public void validateBuildParameter(final WorklistDataService dataService)
                    throws DictationSystemInitializationException {
                // There are two servies it needs:
                // 1. RadiologistReportTemplateService1
                // which is the interface that provides the report templates
                // 2. WorkflowServices5.
                // which is the interface to sign reports, save drafts and link orders
                DictationSystemUtilities.checkServiceAvailable("MMR Checking if we have the service to sign reports,"
                    + " save drafts and link orders", dataService.getWorkflowServices5(),
                    DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION);
                DictationSystemUtilities.checkServiceAvailable("MMR Checking if we have the service that provides"
                    + " Examplesoft report templates", dataService.getRadiologistReportTemplateService1(),
                    DictationSystemEnum.MULTI_METHOD_WITH_INTELEDICTATION);
            }
        };
    }

    private static ReportDocumentPersisterFactory createMultiMethodTemplateFetcherFactory() {
        return new MultiMethodReportDocumentPersisterFactory();
    }

    private static ReportTemplatePreviewProviderFactory createMultiMethodTemplatePreviewProviderFactory() {
        return new ReportTemplatePreviewProviderFactory() {

            @Override
            public ReportTemplatePreviewProvider createPreviewProvider(
                    final MultiMethodDictationTemplates dictationTemplates) {
                return new ReportTemplatePreviewProviderImpl(dictationTemplates);
            }
        };
    }

    /**
     * Both static builders share this assembly: the strategy factory feeds a communicator factory,
     * which is bundled with the persister and preview factories and the validator.
     */
    private static MultiMethodDictationSystemBuilder createDictationSystemBuilder(
            final DictationSystemEnum dse, final CommunicatorInitializationStrategyFactory strategyFactory,
            final ReportDocumentPersisterFactory templateFetcherFactory,
            final ReportTemplatePreviewProviderFactory previewProviderFactory,
            final DictationSystemBuildParameterValidator serviceValidator) {
        final MultiMethodCommunicatorFactoryImpl communicatorFactory =
            new MultiMethodCommunicatorFactoryImpl(strategyFactory);
        return new MultiMethodDictationSystemBuilder(dse, communicatorFactory, templateFetcherFactory,
            previewProviderFactory, serviceValidator);
    }

    /**
     * The multi-modal assembly skips service validation by using a validator that always passes.
     */
    private static MultiMethodDictationSystemBuilder createMultiModalDictationSystemBuilder(
            final DictationSystemEnum dse) {
        return createDictationSystemBuilder(dse, new MultiModalCommunicatorInitializationStrategyFactory(dse),
            createMultiModalTemplateFetcherFactory(), createMultiModalTemplatePreviewProviderFactory(),
            new AlwaysValidParameterValidator());
    }

    /**
     * Supplies the multi-modal persister factory in place of the multi-method one.
     */
    private static ReportDocumentPersisterFactory createMultiModalTemplateFetcherFactory() {
        return new MultiModalReportDocumentPersisterFactory();
    }

    /**
     * Previews for the multi-modal variant come from a dedicated provider built over the same
     * shared templates.
     */
    private static ReportTemplatePreviewProviderFactory createMultiModalTemplatePreviewProviderFactory() {
        return new ReportTemplatePreviewProviderFactory() {

            @Override
            public ReportTemplatePreviewProvider createPreviewProvider(
                    final MultiMethodDictationTemplates dictationTemplates) {
                return new MultiModalTemplatePreviewProvider(dictationTemplates);
            }
        };
    }
}
