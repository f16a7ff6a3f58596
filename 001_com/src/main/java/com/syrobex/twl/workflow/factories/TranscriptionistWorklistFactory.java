/*
 * Builds and wires the transcriptionist worklist feature and returns an adapter the host uses to
 * control it. createTranscriptionistWorklist runs on the Swing event thread. It takes the data
 * service from the container and builds a local state tracker, a reservation-managed worklist,
 * dictionary, template and quick-text caches, and a tab manager. It then joins them through a
 * TranscriptionWorkflowMediator, which gets a locker and three transcription modules, so the
 * next-item command, the tab subsystem and the streamer state manager each hear about item open,
 * current, background and close events. The worklist tab is inserted first in the given tabbed
 * pane and selected. The service helpers fall back to empty lists when a PACS service is absent or
 * a ServiceException occurs.
 */
package com.syrobex.twl.workflow.factories;

import GuiUtilities.Event.EventQueueUtilities;

import TimeUtilities.TimeProvider;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.transcriptionistworklist.Transcriptionist;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.CachedDictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextPersisterUtils;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextControlProvider;
import com.syrobex.lib.desktoputilities.reservation.DefaultReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationService;
import com.syrobex.lib.desktoputilities.reservation.ReservationServiceException;
import com.syrobex.lib.desktoputilities.reservation.ReservationUser;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationReasonProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationSaveLabelProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistWorkflowServices1;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.lib.exception.TranscriptionistWorkflowLockingException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.twl.core.TranscriptionistWorklist;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.dataservice.TranscriptionistReservationUser;
import com.syrobex.twl.dataservice.live.PacsTranscriptionistDataService;
import com.syrobex.twl.integration.TranscriptionistDataServiceContainer;
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.integration.TranscriptionistWorklistFeatureAdapter;
import com.syrobex.twl.integration.TranscriptionistWorklistPrivilegeUtils;
import com.syrobex.twl.localstate.DefaultLocalTranscriptionStateTracker;
import com.syrobex.twl.localstate.LocalTranscriptionStateTracker;
import com.syrobex.twl.preferences.TranscriptionistWorklistPreferenceUtils;
import com.syrobex.twl.quickText.MultiMethodQuickTextFetcher;
import com.syrobex.twl.quickText.MultiMethodQuickTextPersister;
import com.syrobex.twl.table.icon.WorkflowTranscriptionStateProducer;
import com.syrobex.twl.table.icon.WorkflowTranscriptionStateProducerImpl;
import com.syrobex.twl.template.ReportTemplateCachingPersisterBuilder;
import com.syrobex.twl.template.ReportTemplateCachingPersisterGroup;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.workflow.mediator.Locker;
import com.syrobex.twl.workflow.mediator.TranscriptionModule;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowListener;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator;
import com.syrobex.twl.workflow.mediator.TranscriptionWorkflowMediator.ConfirmationDialog;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;
import com.syrobex.twl.workflow.transcription.FootPedalManager;
import com.syrobex.twl.workflow.transcription.TabbedTranscriptionContainer;
import com.syrobex.twl.workflow.transcription.TranscriptionTabManager;

import java.awt.Component;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class TranscriptionistWorklistFactory {

    /**
     * Save-button label for the closing dialog, returned for any models and whether or not there
     * are several reasons.
     */
    private static final String SEND_REPORT = "Send Report";
    private static final String UNSENT_REPORT_MESSAGE = "There is an unsent report";
    /**
     * Passed to makeActive, so streamer state activated by this workflow is not recordable,
     * whatever recordable flag flagAsOpened received.
     */
    private static final boolean NOT_RECORDABLE = false;

    /**
     * Wraps ClosingConfirmationUtilities so the mediator's closing dialog always uses the fixed
     * reason text and save label built below, has the title "Closing" and is parented on the
     * tabbed pane; its boolean result is returned unchanged.
     */
    public static ConfirmationDialog createConfirmationDialogForMediator(final JTabbedPane tabbedPane) {
        return new ConfirmationDialog() {
            @Override
            public boolean displayClosingDialog(List itemsMetadata) {
                return ClosingConfirmationUtilities.displayClosingDialog(itemsMetadata, createClosingConfirmationReasonProvider(),
                        createClosingConfirmationSaveLabelProvider(), "Closing", tabbedPane, true);
            }
        };
    }

    /**
     * The module ignores the recordable flag and gives each opened item a listener bound to the
     * shared next-item command.
     */
    private static TranscriptionModule createNextItemCommandTranscriptionModule(final TranscriptionNextItemCommand command) {
        return new TranscriptionModule() {

            @Override
            public TranscriptionWorkflowListener flagAsOpened(UniversalTranscriptionItemId id, TranscriptionistWorklistItem item, boolean recordable) {
                return createTranscriptionWorkflowListener(command, id, item);
            }
        };
    }

    /**
     * Only markedAsCurrent and closed act. The other events do nothing, and confirmItemClosing
     * adds an empty list, so this listener contributes no closing metadata.
     */
    static TranscriptionWorkflowListener createTranscriptionWorkflowListener(final TranscriptionNextItemCommand command,
            final UniversalTranscriptionItemId id, final TranscriptionistWorklistItem item) {
        return new TranscriptionWorkflowListener() {
            @Override
            public void markedAsCurrent() {
                // Uses the item captured when the listener was created; itemRefreshed does not
                // replace it, so the dictation id is the one from opening time.
                command.setItemAsCurrent(id, item.getDictationId());
            }

            @Override
            public void closed() {
                // Only the universal id is passed on close; the command is expected to have
                // tracked this id from setItemAsCurrent.
                command.setItemAsClosed(id);
            }

            @Override
            public void toFront() {
                // Not relevant for applying next & previous item commands
            }

            @Override
            public void itemBackgrounded() {
                // Do not concern itself
            }

            @Override
            public void itemRefreshed(TranscriptionistWorklistItem item) {
                // Not relevant for applying next & previous item commands
            }

            @Override
            public List confirmItemClosing() {
                // do not concern itself
                return Lists.newArrayList();
            }
        };
    }

    /**
     * The fetcher and persister wrap the same data service. refresh() runs once, synchronously,
     * before returning, so the cache is filled while the worklist is being built and the caller's
     * thread waits for it.
     */
    private static CachingPersister createQuickTextPersister(TranscriptionistDataService dataService) {
        MultiMethodQuickTextPersister quickTextPersister = new MultiMethodQuickTextPersister(dataService);
        CachingPersister quickTextCachingPersister = QuickTextPersisterUtils.createCachingQuickTextPersister(
                new MultiMethodQuickTextFetcher(dataService), quickTextPersister);
        quickTextCachingPersister.refresh();
        return quickTextCachingPersister;
    }

    /**
     * The JTabbedPane ancestor is looked up each time selectWorklistTab runs, not when the
     * selector is created, so the selector still works when it is built before the component is
     * added to a pane. If the component has no such ancestor, the call does nothing.
     */
    public static WorklistTabSelector createTabSelector(final Component component) {
        return new WorklistTabSelector() {
            @Override
            public void selectWorklistTab() {
                JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, component);

                if (null == tabbedPane) {
                    return;
                }
                tabbedPane.setSelectedComponent(component);
                DebugUtilities.printTrace("Selecting the Transcriptionist Worklist tab");
            }
        };
    }

    /**
     * Creates a callable that fetches the report template document models through the given data service.
     *
     * @param dataService - data service that will be used to fetch templates
     */
    static Callable createDocumentModelRetrieverCallable(final TranscriptionistDataService dataService) {
        // Nothing is fetched until call() runs. The fetch happens on whichever thread invokes
        // call, so the "Async" in the helper's name depends on the caller.
        return new Callable() {
            @Override
            public Collection call() throws Exception {
                return fetchTemplateDocModelsAsync(dataService);
            }
        };
    }

    /**
     * Returns the document models from template service 2. It returns a new empty list when that
     * service is absent from the PACS or when a ServiceException occurs. Other runtime exceptions
     * propagate to the caller.
     */
    static Collection fetchTemplateDocModelsAsync(TranscriptionistDataService dataService) {
        try {
            String user = dataService.getUser().getUsername();
            DebugUtilities.printTrace("Retrieving document models for user: " + user);

            TranscriptionistReportTemplateService2 templateService2 = dataService.getTemplateService2();
            if (templateService2 == null) {
                DebugUtilities.printTrace("Report template service version 2 not available on current PACS, "
                        + "returning empty document model list");
                // An empty list here lets the template manager open without templates instead of
                // failing.
                return Lists.newArrayList();
            }

            Collection documentModels = templateService2.getDocumentModels();
            DebugUtilities.printTrace("Retrieved " + documentModels.size() + " document models for user " + user);

            return documentModels;
        } catch (ServiceException se) {
            // download failed, fall back to an empty list
            DebugUtilities.printException("Failed to load report templates from service", se);
        }
        // Reached only after the ServiceException was caught and logged.
        return Lists.newArrayList();
    }

    /**
     * Submits fetchDictionary to the shared thread cache so the word list loads off the calling
     * thread. The returned Future is handed to CachedDictionaryProvider.
     */
    private static Future fetchDictionaryAsync(final TranscriptionistDataService dataService) {
        return CallableUtilities.getUnderlyingThreadCache().submit(new Callable<List>() {
            @Override
            public List call() {
                return fetchDictionary(dataService);
            }
        });
    }

    /**
     * Same fallback pattern as the template fetch: a missing dictionary service or a
     * ServiceException gives a new empty word list, so spell checking runs with no words instead
     * of failing.
     */
    static List fetchDictionary(TranscriptionistDataService dataService) {
        try {
            DebugUtilities.printTrace("Getting spell checking wordlist...");

            DictionaryServices1 dictionaryService = dataService.getDictionaryService();
            if (dictionaryService == null) {
                DebugUtilities.printTrace("Dictionary service not available on current PACS, "
                        + "returning empty word list");
                return Lists.newArrayList();
            }
            DictionaryData dictionaryData = dictionaryService.getDictionaryData();
            List wordList = dictionaryData.getWordList();
            DebugUtilities.printTrace("Received: " + wordList.size() + " words from the service for language: "
                    + dictionaryData.getLanguage() + " and country: " + dictionaryData.getCountry());

            return wordList;
        } catch (ServiceException ex) {
            // fall back to an empty word list
            DebugUtilities.printException("Failed to load dictionary data from service", ex);
        }
        return Lists.newArrayList();
    }

    /**
     * Installs the mediator's Locker. Acquiring a lock calls startTranscription with the item's
     * dictation id, and failures are logged and rethrown so the mediator sees them. Cancelling
     * calls cancelTranscription, and its ServiceException is only logged, so a lock that cannot be
     * released does not interrupt closing.
     */
    private static void initLocker(TranscriptionWorkflowMediator mediator, final TranscriptionistDataService dataService) {
        mediator.setLocker(new Locker() {
            @Override
            public void acquireLock(TranscriptionistWorklistItem item) throws ServiceException {
                // The workflow service is fetched from the data service on every call, not cached
                // in the locker.
                TranscriptionistWorkflowServices1 service = dataService.getTranscriptionistWorkflowService();
                try {
                    service.startTranscription(item.getDictationId());
                } catch (TranscriptionistWorkflowLockingException lockException) {
                    // A lock conflict is logged as a warning with the service's message and
                    // rethrown unchanged, so callers can still tell it apart from other service
                    // failures.
                    DebugUtilities.printWarning("Failed to get the lock for: " + item.getDictationId() + ". Reason[" + lockException.getMessage()
                            + "]");
                    throw lockException;
                } catch (ServiceException e) {
                    // Any other ServiceException is logged with its stack and rethrown as is.
                    DebugUtilities.printException("Failed to get the lock for: " + item.getDictationId(), e);
                    throw e;
                }
            }

            @Override
            public void cancelLock(TranscriptionistItemId id) {
                TranscriptionistWorkflowServices1 service = dataService.getTranscriptionistWorkflowService();
                try {
                    // A ServiceException here is swallowed after the warning, so cancelLock never
                    // throws it.
                    service.cancelTranscription(id);
                } catch (ServiceException se) {
                    // just log that the lock wouldn't go away
                    DebugUtilities.printWarning("Failed to cancel the lock for: " + id.toString() + ". Reason[" + se.getMessage()
                            + "]");
                }
            }

        });
    }

    /**
     * The module ignores the item and the recordable flag; each opened item's streamer state is
     * keyed only by its universal id.
     */
    public static TranscriptionModule createStreamerTranscriptionModule(final StreamerStateManager streamerStateManager) {
        return new TranscriptionModule() {

            @Override
            public TranscriptionWorkflowListener flagAsOpened(UniversalTranscriptionItemId id, TranscriptionistWorklistItem item, boolean recordable) {
                return createStreamerWorkflowListener(id, streamerStateManager);
            }
        };
    }

    /**
     * markedAsCurrent makes the id's streamer state active but not recordable. itemBackgrounded
     * parks it, and closed removes it and closes it.
     */
    static TranscriptionWorkflowListener createStreamerWorkflowListener(final UniversalTranscriptionItemId id,
            final StreamerStateManager streamerStateManager) {
        return new TranscriptionWorkflowListener() {
            @Override
            public void markedAsCurrent() {
                streamerStateManager.makeActive(id, NOT_RECORDABLE);
            }

            @Override
            public void toFront() {
                // Don't care
            }

            @Override
            public void itemRefreshed(TranscriptionistWorklistItem item) {
                // Don't care
            }

            @Override
            public void itemBackgrounded() {
                streamerStateManager.parkOrder(id);
            }

            @Override
            public List confirmItemClosing() {
                // Don't care
                return Lists.newArrayList();
            }

            @Override
            public void closed() {
                // The null check covers ids with no streamer state registered, so closing such an
                // item does nothing here.
                StreamerState state = streamerStateManager.remove(id);
                if (state != null) {
                    state.close();
                }
            }
        };
    }

    /**
     * Builds the PACS-backed data service and wraps it in
     * TranscriptionistDataServiceContainerImpl. createTranscriptionistWorklist casts the container
     * back to that class, so the container passed there has to come from this method or that
     * class.
     */
    public static TranscriptionistDataServiceContainer createTranscriptionistWorklistDataService(
            TranscriptionistDataServiceUser dataServiceUser, String tkshost,
            SessionInfoProvider sessionInfoProvider, boolean useTranscriptionistWorklistStatsServiceIfAvailable)
        throws FatalInitializationException {
        TranscriptionistDataService transcriptionistDataService = PacsTranscriptionistDataService.createPacsTranscriptionistWorklistDataService(dataServiceUser, tkshost,
                sessionInfoProvider, useTranscriptionistWorklistStatsServiceIfAvailable);
        return new TranscriptionistDataServiceContainerImpl(transcriptionistDataService);
    }

    /**
     * Registers two preference-metadata patterns under the root. For example, root "TWL" gives
     * general metadata for "TWL/Gui.*" and local metadata for "TWL/Local Gui.*".
     */
    public static void initializePreferencesMetadata(String rootNodeName, PreferenceMetadataProvider metadataProvider) {
        String generalGuiNode = rootNodeName + "/" + "Gui.*";
        metadataProvider.createGeneralPreferenceMetadata(generalGuiNode);
        String localGuiNode = rootNodeName + "/" + "Local Gui.*";
        metadataProvider.createLocalPreferenceMetadata(localGuiNode);
    }

    public static TranscriptionistWorklistFeatureAdapter createTranscriptionistWorklist(final JTabbedPane tabbedPane,
                                                    TranscriptionistDataServiceContainer transcriptionistDataServiceContainer,
                                                    PreferenceNodeInterface roamingPreferencesNode,
                                                    SessionInfoProvider sessionInfoProvider,
                                                    List roles) {
        // The Swing components below are created and the tabbed pane is changed here, so the
        // method is checked to run on the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        // Throws ClassCastException if the container is any other
        // TranscriptionistDataServiceContainer implementation.
        TranscriptionistDataService dataService = ((TranscriptionistDataServiceContainerImpl) transcriptionistDataServiceContainer).getTranscriptionistDataService();
        // The tracker gets 60 * 1000 = 60000 ms, one minute, the default time provider and an
        // empty initial list; the same tracker is shared by the state producer, the worklist and
        // the mediator.
        LocalTranscriptionStateTracker localStateTracker = new DefaultLocalTranscriptionStateTracker(60 * 1000,
                TimeProvider.DEFAULT, ImmutableList.of());

        // One command instance is shared by the worklist, the tab manager and the mediator module
        // built below, so all of them see the same current and closed items.
        TranscriptionNextItemCommand nextItemCommand = new TranscriptionNextItemCommand(TranscriptionistWorklistPreferenceUtils
                .getRoamingToTranscribePanelPreferences(roamingPreferencesNode));
        // Initializes the reservation manager synchronously on the event thread before the
        // worklist is constructed.
        TranscriptionistWorklist transcriptionistWorklist = createTranscriptionistWorklist(roamingPreferencesNode, localStateTracker,
                                                    sessionInfoProvider,roles, dataService,
                                                    new WorkflowTranscriptionStateProducerImpl(localStateTracker),
                                                    nextItemCommand);

        StreamerStateManager streamerStateManager = StreamerStateManager.getDefaultStreamerStateManager();

        // The dictionary fetch starts here, in the background, before the template and quick-text
        // setup, so they overlap; the provider holds the Future, not a word list.
        Future dictionaryFuture = fetchDictionaryAsync(dataService);
        CachedDictionaryProvider dictionaryProvider = new CachedDictionaryProvider(dictionaryFuture);

        ReportTemplateCachingPersisterBuilder cacherBuilder = new ReportTemplateCachingPersisterBuilder(dataService);
        ReportTemplateCachingPersisterGroup persisterGroup = new ReportTemplateCachingPersisterGroup(cacherBuilder);

        // The persister for the current user is taken from the group; the group itself also goes
        // to the tab manager.
        CachingPersister templatePersister = persisterGroup.getCachingPersisterFor(dataService.getUser().getUsername());
        PreferenceNodeInterface roamingTranscriptionSystemPreferences = TranscriptionistWorklistPreferenceUtils
                .getRoamingTranscriptionSystemPreferences(roamingPreferencesNode);
        // createQuickTextPersister refreshes its cache synchronously here.
        QuickTextControlProvider quickTextControlProvider = new QuickTextControlProvider(
                createQuickTextPersister(dataService),
                roamingTranscriptionSystemPreferences, dictionaryProvider);

        Component worklistTab = transcriptionistWorklist.getWorklistTab();
        // The tab selector is built from the worklist tab before the tab is inserted; this works
        // because the selector looks up its tabbed pane only when it is invoked.
        TranscriptionTabManager tabManager = new TranscriptionTabManager(dataService, roamingTranscriptionSystemPreferences,
                new TabbedTranscriptionContainer(tabbedPane), streamerStateManager, dictionaryProvider, persisterGroup,
                createTabSelector(worklistTab), nextItemCommand, quickTextControlProvider);

        // Create the mediator
        TranscriptionWorkflowMediator mediator = new TranscriptionWorkflowMediator(localStateTracker, createConfirmationDialogForMediator(tabbedPane));

        // Now we can create the adapter
        FootPedalManager footPedalManager = new FootPedalManager(
                AudioCommandConverterUtilities.createStreamerStateProvider(streamerStateManager));
        // The adapter only stores the mediator, so building it before the locker and modules are
        // installed has no effect on them.
        TranscriptionistWorklistFeatureAdapter featureAdapter =
            createFeatureAdapter(transcriptionistWorklist, footPedalManager, mediator,
                        dataService, roamingPreferencesNode, templatePersister, sessionInfoProvider.getSessionIdTracker(),
                        roles, dictionaryProvider, quickTextControlProvider);

        // And add all the modules of interest to the mediator
        initLocker(mediator, dataService);
        // Modules are added in this order: next-item command, tab subsystem, then streamer state.
        mediator.addTranscriptionModule(createNextItemCommandTranscriptionModule(nextItemCommand));
        mediator.addTranscriptionModule(tabManager.getTranscriptionModuleSubSystem());
        mediator.addTranscriptionModule(createStreamerTranscriptionModule(streamerStateManager));
        // The worklist and the tab manager get the mediator as their transcription control only
        // after the locker and all modules are installed.
        transcriptionistWorklist.setTranscriptionControl(mediator);
        tabManager.setTranscriptionControl(mediator);

        // The tab is inserted last, after all wiring is done.
        addWorklistTab(transcriptionistWorklist, tabbedPane);
        return featureAdapter;
    }

    /**
     * Creates the reservation manager from the reservation service, the preference node, the PACS
     * id, the two privileges derived from roles and the current username. It initializes the
     * manager and logs how long that took, then builds the worklist on top of it.
     */
    private static TranscriptionistWorklist createTranscriptionistWorklist(PreferenceNodeInterface nodeInterface,
            LocalTranscriptionStateTracker localTranscriptionStateTracker, SessionInfoProvider sessionInfoProvider,
            List roles, TranscriptionistDataService dataService, WorkflowTranscriptionStateProducer stateProducer,
            TranscriptionNextItemCommand nextItemCommand) {
        ReservationManager reservationManager = new DefaultReservationManager(createReservationService(dataService),
                nodeInterface, dataService.getPacsIdentifier(), TranscriptionistWorklistPrivilegeUtils.canManageTranscriptionistWorklist(roles),
                TranscriptionistWorklistPrivilegeUtils.canReserveTranscriptionistWorklistItems(roles), dataService.getUser().getUsername());

        // Wall-clock timing around init; the log shows the elapsed milliseconds.
        long start = System.currentTimeMillis();
        DebugUtilities.printDebug("Initializing the reservation manager.");
        reservationManager.init();
        DebugUtilities.printTrace(">> Initialization of the reservation manager completed. took: " + (System.currentTimeMillis() - start)
                + " ms");

        TranscriptionistWorklist transcriptionistWorklist = new TranscriptionistWorklist(dataService, reservationManager,
                localTranscriptionStateTracker, nodeInterface, sessionInfoProvider.getSessionIdTracker(),
                stateProducer, nextItemCommand);
        return transcriptionistWorklist;
    }

    private static TranscriptionistWorklistFeatureAdapter createFeatureAdapter(TranscriptionistWorklist transcriptionistWorklist,
            FootPedalManager footPedalManager,
            TranscriptionWorkflowMediator transcriptionWorkflowMediator, TranscriptionistDataService dataService,
            PreferenceNodeInterface roamingPreferencesNode, CachingPersister templatePersister, SessionIdTracker sessionIdTracker,
            List roles, DictionaryProvider dictionaryProvider,
            QuickTextControlProvider quickTextControlProvider) {
        return new TranscriptionistWorklistFeatureAdapterImpl(transcriptionistWorklist,
                                                            footPedalManager, transcriptionWorkflowMediator,
                                                            dataService, roamingPreferencesNode, templatePersister,
                                                            sessionIdTracker, roles, dictionaryProvider, quickTextControlProvider);
    }

    private static void addWorklistTab(TranscriptionistWorklist transcriptionistWorklist, JTabbedPane tabbedPane) {
        Component worklistTab = transcriptionistWorklist.getWorklistTab();

        // Add the worklist to the pane, and make it the selected tab
        prependTab(worklistTab, tabbedPane);
        tabbedPane.setSelectedComponent(worklistTab);
    }

    private static void prependTab(Component newTab, JTabbedPane tabbedPane) {
        // Index 0 makes the worklist the first tab. It has no icon and no tooltip, and tabs that
        // were already there shift right.
        tabbedPane.insertTab("Transcriptionist Worklist", null, newTab, null, 0);
    }

    /**
     * The reason text is the same for every list of models.
     */
    static ClosingConfirmationReasonProvider createClosingConfirmationReasonProvider() {
        return new ClosingConfirmationReasonProvider() {
            @Override
            public String buildReasonMessageBlock(List models) {
                return UNSENT_REPORT_MESSAGE;
            }
        };
    }

    static ClosingConfirmationSaveLabelProvider createClosingConfirmationSaveLabelProvider() {
        return new ClosingConfirmationSaveLabelProvider() {
            @Override
            public String getSaveButtonLabel(List models, boolean isMultipleReason) {
                return SEND_REPORT;
            }
        };
    }

    /**
     * Reserving for others depends on workflow service 2. Without it, isReserveForOthersAvailable
     * is false and retrieveReservationUsers throws a ReservationServiceException. Service errors
     * during retrieval are wrapped in a ReservationServiceException that keeps the cause.
     */
    public static ReservationService createReservationService(final TranscriptionistDataService dataService) {
        return new ReservationService() {
            @Override
            public List retrieveReservationUsers() throws ReservationServiceException {
                if (dataService.getTranscriptionistWorkflowService2() == null) {
                    throw new ReservationServiceException(
                            "Cannot retrieve transcribing users. The PACS does not support reservation for others.");
                }
                try {
                    return createReservationUsers(dataService.getTranscriptionistWorkflowService2().getTranscribingUsers());
                } catch (ServiceException e) {
                    throw new ReservationServiceException("Unable to retrieve transcribing users from the PACS.", e);
                }
            }

            @Override
            public boolean isReserveForOthersAvailable() {
                return dataService.getTranscriptionistWorkflowService2() != null;
            }
        };
    }

    /**
     * Lists.transform returns a lazy view. Each element is wrapped when it is read, so a
     * non-Transcriptionist entry fails with ClassCastException only on access, and changes to the
     * source list show through.
     */
    public static List createReservationUsers(List transcribingUsers) {
        return Lists.transform(transcribingUsers, new Function() {
            @Override
            public ReservationUser apply(Object input) {
                return new TranscriptionistReservationUser((Transcriptionist) input);
            }
        });
    }

    /**
     * Holds the data service for the factory; createTranscriptionistWorklist gets it back through
     * this class.
     */
    public static class TranscriptionistDataServiceContainerImpl implements TranscriptionistDataServiceContainer {

        private final TranscriptionistDataService mTranscriptionistDataService;

        public TranscriptionistDataServiceContainerImpl(TranscriptionistDataService transcriptionistDataService) {
            mTranscriptionistDataService = transcriptionistDataService;
        }

        public TranscriptionistDataService getTranscriptionistDataService() {
            return mTranscriptionistDataService;
        }

        @Override
        public boolean supportsTemplateServiceVersion(int templateServiceVersion) {
            // Version 1 is always supported, and version 2 only when template service 2 is
            // present. Any other number, for example 3 or 0, gives false.
            switch (templateServiceVersion) {
            case 1:
                return true;
            case 2:
                // Only checks whether template service 2 is available.
                return mTranscriptionistDataService.getTemplateService2() != null;
            default:
                return false;
            }
        }
    }
}
