/*
 * Builds the worklist integration that runs inside the viewer and hands the host an adapter for
 * later use. Before a session, the host registers preference metadata patterns and wraps the data
 * service in a container. During the session, on the Swing event thread, one local order state
 * tracker and one set of feature session states are shared by the worklist, the optional dictation
 * system manager, the patient record system and the workflow mediator. The order of construction
 * matters: session states go into the extender factory before anything receives it, and dictation
 * depends on a worklist existing. The returned adapter keeps these objects and releases them when
 * the session closes.
 */
package com.syrobex.rwl.workflow.factories;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import GuiUtilities.Util.MinimalMenuInterface;

import Notification.Notifier;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;
import com.syrobex.lib.desktoputilities.previewpanel.PreviewPanelPreferencesUtils;
import com.syrobex.lib.desktoputilities.reservation.DefaultReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationManager;
import com.syrobex.lib.desktoputilities.reservation.ReservationManagerUtilities;
import com.syrobex.lib.desktoputilities.reservation.ReservationService;
import com.syrobex.lib.desktoputilities.reservation.ReservationServiceException;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.UserPreferenceProvider;
import com.syrobex.rwl.core.InteleWorklist;
import com.syrobex.rwl.dataservice.RadiologistReservationUserUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dataservice.intelepacs.IntelePacsWorklistDataService;
import com.syrobex.rwl.dictation.DictationSystemException;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemManager;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.NullDictationSystem;
import com.syrobex.rwl.dictation.ThirdPartyDictationMediator;
import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.InteleWorklistFeatureList;
import com.syrobex.rwl.feature.InteleWorklistFeatureSessionState;
import com.syrobex.rwl.feature.TabbedPaneManager;
import com.syrobex.rwl.feature.WorkflowMediatorExtender;
import com.syrobex.rwl.localstate.DefaultLocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.preferences.gui.PatientRecordPreferencesPane;
import com.syrobex.rwl.preferences.gui.WorklistTemplateEditorPanel;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.todo.previewpanel.PreviewPanelPreferencePane;
import com.syrobex.rwl.util.GenericImagePrefetchProvider;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.workflow.mediator.WorkflowMediator;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.rwl.workflow.patientrecord.MelvaVoPatientRecordSystem;
import com.syrobex.rwl.workflow.patientrecord.PatientRecordPanelListener;
import com.syrobex.rwl.workflow.worklist.InteleWorkflowWorklist;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.integration.SharedConstants;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationSystem;
import com.syrobex.worklist.workflow.WorkflowWorklist;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * Stateless holder of static construction steps; besides the two nested classes it keeps no
 * fields, so every call builds fresh objects from its arguments.
 */
public class MelvaVoWorklistFactory {

    /**
     * Registers metadata patterns for the preference subtrees used below. Each pattern is the
     * given path plus a suffix, and each is registered either as general or as local metadata.
     * Most patterns end in ".*" and name a whole subtree, while the prior relevancy option is
     * registered as a single key. The dictation and reservation helpers add their own patterns
     * under the same path.
     */
    public static void initializePreferencesMetadata(String path, PreferenceMetadataProvider provider) {
        provider.createGeneralPreferenceMetadata(path + "/Gui.*");
        provider.createLocalPreferenceMetadata(path + "/Local Gui.*");
        provider.createLocalPreferenceMetadata(path + "/Third Party Integration.*");
        provider.createGeneralPreferenceMetadata(path + "/MultiMethodReporting/Persistence/Template Associations" + "/.*");
        provider.createLocalPreferenceMetadata(path + "/" + "MultiMethod" + "/" + "Manage Template Table" + "/.*");
        provider.createLocalPreferenceMetadata(path + "/" + "MultiMethod" + "/" + "Manager Table" + "/.*");
        DictationSystemManager.applyDictationSystemPreferencesMetadata(provider, path);
        ReservationManagerUtilities.applyReservationPreferencesMetadata(provider, path);
        provider.createGeneralPreferenceMetadata(path + "/" + "Patient Record System" + "/" + "Prior Relevancy Option");
        provider.createGeneralPreferenceMetadata(path + "/" + "Order Linking" + "/.*");
    }

    /**
     * Wraps the created data service in WorklistDataServiceContainerImpl. createInteleWorklist
     * later casts the container back to that class, so only containers produced here can be passed
     * to it.
     */
    public static WorklistDataServiceContainer createWorklistDataService(WorklistDataServiceUser user, String pacsUrl,
                                                                         SessionInfoProvider sessionInfoProvider, boolean allowCompositeWorklist,
                                                                         Notifier notifier, boolean secure) throws FatalInitializationException {
        WorklistDataService worklistDataService = IntelePacsWorklistDataService.createWorklistDataService(user, pacsUrl,
                sessionInfoProvider, allowCompositeWorklist, notifier, secure);
        return new WorklistDataServiceContainerImpl(worklistDataService);
    }

    /**
     * Initializes this Workflow Worklist in order to run inside the viewer.
     * 
     * @param preferenceNode
     *            The entry point of the PreferenceTree.
     * @param viewerSystem
     *            The instance of the ViewerSystem available to the worklist.
     */
    public static WorklistFeatureAdapter createInteleWorklist(JTabbedPane tabbedPane,
            WorklistDataServiceContainer dataServiceContainer, PreferenceNodeInterface preferenceNode, ViewerSystem viewerSystem,
            WorklistErrorList errorList, SessionInfoProvider sessionInfoProvider, RelevantPriorManagerProvider relevantPriorManagerProvider,
            List privileges, WorklistAuditSender auditSender, boolean v3Available, UserPreferenceProvider userPreferenceProvider,
            File bundleDir) {
        // Swing components and UIManager defaults are touched below, so the whole construction is
        // tied to the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();

        // UI defaults for the report pane colors are written before any worklist or patient record
        // component is constructed below.
        initializeUiSettings(preferenceNode);

        InteleWorklist interleWlk = null;

        // Unchecked cast: a container not created by createWorklistDataService fails here with a
        // ClassCastException.
        final WorklistDataService worklistDataService = ((WorklistDataServiceContainerImpl) dataServiceContainer)
                .getWorklistDataService();

        // A single tracker instance is shared by every feature session state, the worklist, the
        // dictation system parameters and the patient record system, so they all see the same
        // local order state.
        final DefaultLocalOrderStateTracker tracker = new DefaultLocalOrderStateTracker();
        final SiteConfiguration siteConfig = worklistDataService.getSiteConfiguration();

        final InteleWorklistFeatureExtenderFactory extenderFactory = new InteleWorklistFeatureExtenderFactory();

        // The raw privilege list is copied into an immutable set, and the feature list picks its
        // active features from those privileges and the data service.
        InteleWorklistFeatureList featureList = new InteleWorklistFeatureList(ImmutableSet.copyOf(privileges),
                worklistDataService, extenderFactory);
        // One session state is built per active feature, keyed by that feature; the same map is
        // later given to the adapter for menus and session closing.
        ImmutableMap sessionStates = createFeatureSessionStates(featureList.getActiveFeatures(),
                ImmutableSet.copyOf(privileges), sessionInfoProvider, worklistDataService, tracker,
                preferenceNode, bundleDir);
        // The map is set on the extender factory before the factory is passed to createWorklist,
        // the patient record system and the mediator extension, so it is already in place when
        // those objects receive the factory.
        extenderFactory.setFeatureSessionStateMap(sessionStates);

        DictationSystemManager dictationSystemManager = null;

        // One provider instance is shared by the worklist and the patient record system, so both
        // read the same prior relevancy option.
        PriorRelevencyOptionProvider priorRelevencyOptionProvider = new PriorRelevencyOptionProvider(
                WorklistPreferenceUtils.getPriorRelevencyOptionPreferences(preferenceNode));

        // Returns null when the built worklist has no tabs; every later step checks for that null
        // instead of failing.
        interleWlk = createWorklist(preferenceNode, priorRelevencyOptionProvider, viewerSystem,
                sessionInfoProvider, privileges, tracker, worklistDataService, extenderFactory);
        // Dictation needs both a worklist (for its next-order command and tab) and the
        // DICTATE_REPORT privilege. For example, a user without DICTATE_REPORT leaves the manager
        // null, which later gives the empty audio panel producer, a NullDictationSystem and no
        // dictation preference pane.
        if (interleWlk != null && isDictationAllowed(privileges)) {
            dictationSystemManager = createDictationSystemManager(worklistDataService, errorList, tracker,
                    auditSender, interleWlk.getNextOrderCommand(), preferenceNode,
                    calculateIfUserCanSendToTranscriptionistFromMmr(privileges, siteConfig), v3Available,
                    sessionInfoProvider.getSessionIdTracker(), userPreferenceProvider,
                    sessionInfoProvider.getBaseUrl(), interleWlk.getWorklistTab());
            // Order linking is initialized only when a dictation manager exists, because it needs
            // that manager.
            interleWlk.getOrderLinkingManager().init(dictationSystemManager, interleWlk.getWorklistTab());
        }

        // Without a dictation manager the patient record system gets the shared empty producer
        // instead of a null.
        AudioPanelProducer audioPanelProducer = dictationSystemManager == null ? AudioPanelProducer.EMPTY_PANEL_PRODUCER
                : dictationSystemManager.getAudioPanelProducer();
        // This is the same privilege check as isDictationAllowed, but it does not depend on the
        // worklist, so canDictate can be true even when no dictation manager was built.
        boolean canDictate = privileges.contains(PrivilegeSet.DICTATE_REPORT);
        final MelvaVoPatientRecordSystem patientRecordSystem = new MelvaVoPatientRecordSystem(tabbedPane,
                worklistDataService, WorklistPreferenceUtils.getRoamingPatientRecordSystemPreferences(preferenceNode),
                WorklistPreferenceUtils.getLocalPatientRecordSystemPreferences(preferenceNode),
                priorRelevencyOptionProvider, audioPanelProducer, relevantPriorManagerProvider, tracker,
                createPatientRecordPanelListener(viewerSystem), tabbedPane, canDictate, extenderFactory);

        // The third party mediator is attached before initialization from preferences, so the
        // dictation system that gets selected can already reach the patient record system.
        if (dictationSystemManager != null) {
            dictationSystemManager.setThirdPartyDictationMediator(new ThirdPartyDictationMediator(patientRecordSystem));
            // Failure here does not propagate: the helper shows a warning and falls back to no
            // dictation system.
            initializeDictationSystem(dictationSystemManager);
        }
        // The list of enabled systems from the site configuration is used only to build the
        // dictation preference pane.
        List<String> dictationSystems = siteConfig.getEnabledDictationSystems();
        List<PreferencePane> dictationSystemPreferencePanes = Lists.newArrayList();

        // The preview panel pane is added first and always, so this list is never empty even when
        // dictation is off; despite its name, the list holds more than dictation panes.
        final PreviewPanelPreferencePane previewPanelPreferencePane = new PreviewPanelPreferencePane(
                WorklistPreferenceUtils.getPreviewPanelPreferences(preferenceNode));
        dictationSystemPreferencePanes.add(previewPanelPreferencePane);

        if (dictationSystemManager != null) {
            // Built only for a real manager; the pane offers the site's enabled systems filtered
            // by the user's privileges inside DictationSystemManager.
            PreferencePane pane = DictationSystemManager.createPreferencePane(dictationSystemManager, dictationSystems,
                    privileges);
            dictationSystemPreferencePanes.add(pane);
        }

        // The adapter receives the same list; its getPreferencePanes appends feature panes after
        // these.
        WorklistFeatureAdapter adapter = createFeatureAdapter(dictationSystemManager,
                dictationSystemPreferencePanes, interleWlk, patientRecordSystem, worklistDataService,
                featureList.getActiveFeatures(), sessionStates, preferenceNode);

        // When the worklist has no tabs, a no-op worklist stands in so the mediator always gets a
        // non-null worklist.
        WorkflowWorklist workflowWorklist = interleWlk == null ? createNullWorklist() :
                                            new InteleWorkflowWorklist(interleWlk, interleWlk.getNextOrderCommand());

        // The same substitution applies to dictation: the mediator never receives a null dictation
        // system.
        WorkflowDictationSystem dictationSystem = dictationSystemManager == null ? new NullDictationSystem()
                                                                                 : dictationSystemManager;
        // The mediator ties the worklist, viewer, dictation system and patient record system
        // together. It is initialized before the extender attaches its listener below.
        WorkflowMediator workflowMediator = new WorkflowMediator(workflowWorklist, viewerSystem, dictationSystem,
                patientRecordSystem);
        workflowMediator.init();

        // The extender gets the mediator's control object and then registers a listener, so
        // features can both observe and drive the workflow.
        extendWorkflowMediator(extenderFactory, workflowMediator);

        // Tabs are added last, after every component behind them is wired.
        addFeatureTabs(interleWlk, tabbedPane, extenderFactory);

        return adapter;
    }

    /**
     * Hands the feature extender the mediator control first, then registers the listener the
     * extender creates, so that listener is built with the control already set.
     */
    private static void extendWorkflowMediator(InteleWorklistFeatureExtenderFactory extenderFactory,
                                               WorkflowMediator workflowMediator) {
        WorkflowMediatorExtender workflowMediatorExtender = extenderFactory.createWorkflowMediatorExtender();
        workflowMediatorExtender.setWorkflowMediatorControl(workflowMediator.getWorkflowMediatorControl());
        workflowMediator.addWorkflowMediatorListener(workflowMediatorExtender.createWorkflowMediatorListener());
    }

    /**
     * Builds an ImmutableMap from each feature to its session state. Guava keeps the insertion
     * order, so later loops over the values follow the feature order. build() throws
     * IllegalArgumentException if two features are equal keys.
     */
    private static ImmutableMap createFeatureSessionStates(ImmutableList features,
                                                           ImmutableSet privileges,
                                                           SessionInfoProvider sessionInfoProvider,
                                                           WorklistDataService worklistDataService,
                                                           LocalOrderStateTracker localStateTracker,
                                                           PreferenceNodeInterface preferenceNode,
                                                           File bundleDir) {
        ImmutableMap.Builder builder = ImmutableMap.builder();
        for (Iterator iterator = features.iterator(); iterator.hasNext();) {
            InteleWorklistFeature feature = (InteleWorklistFeature) iterator.next();

            // Every state gets the same privileges, session, data service, shared tracker,
            // preference root and bundle directory; the feature decides what to do with them.
            InteleWorklistFeatureSessionState sessionState = feature.createSessionState(privileges, sessionInfoProvider,
                    worklistDataService, localStateTracker, preferenceNode, bundleDir);

            builder.put(feature, sessionState);
        }
        return builder.build();
    }
    /**
     * Creates and initializes the reservation manager, then builds the worklist around it. It
     * returns null when the worklist ends up with no tabs. In that case the reservation manager
     * has still been initialized but is not kept anywhere.
     */
    private static InteleWorklist createWorklist(final PreferenceNodeInterface preferenceNode,
                                                 final PriorRelevencyOptionProvider priorRelevencyOptionProvider,
                                                 ViewerSystem viewerSystem, SessionInfoProvider sessionInfoProvider, List privileges,
                                                 LocalOrderStateTracker tracker,
                                                 final WorklistDataService worklistDataService,
                                                 final InteleWorklistFeatureExtenderFactory extenderFactory) {
        InteleWorklist interleWlk;
        boolean hasReportingWorklistPrivilege = hasReportingWorklistPrivilege(privileges);

        // The manage and reserve flags are taken directly from the privilege list, and the current
        // username identifies the owner of reservations.
        ReservationManager reservationManager = new DefaultReservationManager(
                createReservationService(worklistDataService), preferenceNode, worklistDataService.getPacsIdentifier(),
                privileges.contains(PrivilegeSet.MANAGE_WORKLISTS), privileges
                .contains(PrivilegeSet.RESERVE_WORKLIST_ITEM), worklistDataService.getUser().getUsername());
        // Only for the trace message: for example, a start at 1000 ms and an end at 1250 ms logs
        // "took: 250 ms".
        long startTime = System.currentTimeMillis();
        DebugUtilities.printDebug("Initializing the reservation manager.");
        reservationManager.init();
        DebugUtilities.printTrace(">> Initialization of the reservation manager completed. took: "
                + (System.currentTimeMillis() - startTime) + " ms");

        // The viewer is wrapped twice, once for local image counts and once for prefetching. A
        // fresh relevant prior manager provider is created here, separate from the one passed to
        // createInteleWorklist, which goes only to the patient record system.
        interleWlk = new InteleWorklist(worklistDataService, reservationManager,
                hasReportingWorklistPrivilege, hideOrdersReservedByOthers(privileges),
                new MelvaVoLocalImageCountProvider(viewerSystem), preferenceNode, priorRelevencyOptionProvider,
                tracker, new GenericImagePrefetchProvider(viewerSystem), sessionInfoProvider.getSessionIdTracker(),
                new DefaultRelevantPriorManagerProvider(), extenderFactory);

        // A worklist without tabs is treated as no worklist at all by the caller.
        if (!interleWlk.hasTabs()) {
            return null;
        }

        return interleWlk;

    }

    /**
     * Adapts the data service to the reservation interface. Reserving for others depends entirely
     * on whether getWorkflowServices2 returns a non-null service.
     */
    private static ReservationService createReservationService(final WorklistDataService worklistDataService) {
        return new ReservationService() {
            @Override
            public List retrieveReservationUsers() throws ReservationServiceException {
                // Without the second workflow service there is no source of dictating users, so
                // the call fails with a reservation exception instead of a NullPointerException.
                if (worklistDataService.getWorkflowServices2() == null) {
                    throw new ReservationServiceException(
                            "Cannot retrieve dictating users. The PACS does not support reservation for others.");
                }
                try {
                    // The dictating users reported by the service are converted into reservation
                    // users.
                    return RadiologistReservationUserUtilities.createReservationUsers(worklistDataService
                            .getWorkflowServices2().getDictatingUsers());
                } catch (ServiceException e) {
                    // Service failures are rewrapped so callers only need to handle
                    // ReservationServiceException.
                    throw new ReservationServiceException("Unable to retrieve dictating users from the PACS.", e);
                }
            }

            @Override
            public boolean isReserveForOthersAvailable() {
                // Checked again on every call, so the answer follows whatever the data service
                // returns at that moment.
                return worklistDataService.getWorkflowServices2() != null;
            }
        };
    }

    /**
     * Forwards patient record panel events to the viewer. A selected patient order is passed on as
     * a selected prior order.
     */
    private static PatientRecordPanelListener createPatientRecordPanelListener(final ViewerSystem viewerSystem) {
        return new PatientRecordPanelListener() {
            @Override
            public void notifyOfNewPriorOrders(UniversalWorkflowItemId id, Set orderIds) {
                viewerSystem.notifyOfNewPriorOrders(id, orderIds);
            }

            @Override
            public void patientOrderSelected(UniversalWorkflowItemId workflowItemId, OrderId selectedOrderId) {
                viewerSystem.patientPriorOrderSelected(workflowItemId, selectedOrderId);
            }
        };
    }

    /**
     * Carrier returned by createWorklistDataService; createInteleWorklist relies on this exact
     * type through its cast.
     */
    public static class WorklistDataServiceContainerImpl implements WorklistDataServiceContainer {

        private final WorklistDataService mWorklistDataService;

        public WorklistDataServiceContainerImpl(WorklistDataService worklistDataService) {
            mWorklistDataService = worklistDataService;
        }

        public WorklistDataService getWorklistDataService() {
            return mWorklistDataService;
        }
    }

    /**
     * No-op worklist used when no real worklist exists. It ignores every order event and reports
     * nothing to confirm on closing.
     */
    private static WorkflowWorklist createNullWorklist() {

        return new WorkflowWorklist() {

            @Override
            public void setWorklistControl(WorkflowWorklistControl control) {
            }

            @Override
            public void flagOrderAsClosed(OrderEvent orderEvent) {
            }

            @Override
            public void flagOrderAsCurrent(OrderEvent orderEvent) {
            }

            @Override
            public void flagOrderAsParked(OrderEvent orderEvent) {
            }

            @Override
            public List confirmClosing(UniversalWorkflowItemId workflowItemId) {
                // A new empty list is returned on each call, so callers may modify it without
                // affecting other calls.
                return Lists.newArrayList();
            }
        };
    }

    /**
     * Builds a dictation manager from the dictation and audio preference subtrees. One preferences
     * object and one parameter set are shared by the factory and the manager, so both work from
     * the same settings.
     */
    private static DictationSystemManager createDictationSystemManager(WorklistDataService worklistDataService,
                                                                       WorklistErrorList errorList,
                                                                       LocalOrderStateTracker tracker,
                                                                       WorklistAuditSender auditSender,
                                                                       NextOrderCommand nextOrderCommand,
                                                                       PreferenceNodeInterface preferenceNode,
                                                                       boolean canUserSendToTranscriptionistFromMmr, boolean v3Available,
                                                                       SessionIdTracker sessionIdTracker,
                                                                       UserPreferenceProvider userPreferenceProvider,
                                                                       URL baseUrl, Component tabbedParent) {
        PreferenceNodeInterface dictationTree = WorklistPreferenceUtils.getDictationSystemPreferences(preferenceNode);
        PreferenceNodeInterface audioTree = WorklistPreferenceUtils.getAudioGuiPreferences(preferenceNode);

        // The transcription flag computed from privileges and site configuration is fixed here for
        // the life of these preferences.
        final DictationSystemPreferences dsPreferences = new DictationSystemPreferences(dictationTree,
                worklistDataService.getSiteConfiguration(), canUserSendToTranscriptionistFromMmr);

        final DictationSystemParameters params = new DictationSystemParameters(worklistDataService, auditSender,
                errorList, tracker, nextOrderCommand, dsPreferences, sessionIdTracker, audioTree, baseUrl,
                userPreferenceProvider, v3Available, tabbedParent);

        final DictationSystemFactory factory = new DictationSystemFactory(params);

        return new DictationSystemManager(factory, dsPreferences, params);
    }

    /**
     * The next three helpers are plain membership checks against the privilege list; elements are
     * compared with equals.
     */
    private static boolean hasReportingWorklistPrivilege(List privileges) {
        return privileges.contains(PrivilegeSet.REPORTING_WORKLIST);
    }

    private static boolean isDictationAllowed(List privileges) {
        return privileges.contains(PrivilegeSet.DICTATE_REPORT);
    }

    private static boolean hideOrdersReservedByOthers(List privileges) {
        return privileges.contains(PrivilegeSet.HIDE_ORDERS_LOCK_OR_RESERVED_BY_OTHERS);
    }

    /**
     * Returns true only when the user lacks the disabling privilege and the site allows sending to
     * transcription. A user with the restriction gets false and only the first trace message, even
     * if the site also disallows it. A user without the restriction at a disallowing site gets
     * false and the second message. When both conditions pass, nothing is logged.
     */
    private static boolean calculateIfUserCanSendToTranscriptionistFromMmr(List privileges,
                                                                           SiteConfiguration siteConfig) {
        final Privilege noSendToTranscriptionFromMmrPrivilege = PrivilegeSet.DISABLE_SEND_TO_TRANSCRIPTION_IN_MULTI_METHOD_REPORTING;
        final boolean userDoesNotHaveRestrictionToSendToTranscription = !privileges.contains(noSendToTranscriptionFromMmrPrivilege);
        final boolean isAllowedToSendToTranscriptionFromMmr = siteConfig
                .getAllowSendToTransriptionistFromMmr();
        if (!userDoesNotHaveRestrictionToSendToTranscription) {
            DebugUtilities.printTrace("User has the restriction " + noSendToTranscriptionFromMmrPrivilege + ". "
                    + "User will not be able to send to transcription when using " + "Multi-Method Reporting with M*Modal");
        } else if (!isAllowedToSendToTranscriptionFromMmr) {
            DebugUtilities.printTrace("The PACS does not allow to send to transcriptionist from Multi-Method Reporting with M*Modal. "
                    + "User will not be able to send dictation to transcription when using Multi-Method Reporting with M*Modal");
        }
        return userDoesNotHaveRestrictionToSendToTranscription && isAllowedToSendToTranscriptionFromMmr;
    }

    /**
     * Tries to restore the dictation system saved in preferences. On a DictationSystemException it
     * logs, shows a warning dialog with no parent component and switches the manager to no
     * dictation, so session startup continues.
     */
    private static DictationSystemManager initializeDictationSystem(final DictationSystemManager dictationSystemManager) {
        try {
            dictationSystemManager.initializeFromPreferences();
        } catch (DictationSystemException x) {
            DebugManager.getDefault().printException(
                    "Could not initialize the dictation system. Setting to No Dictation system.", x);
            MultiMonitorOptionDialog
                    .showMessageDialog(
                            null,
                            "There was a problem initializing the dictation system. "
                                    + "Switching to \"No Dictation system\".", "Error initializing dictation system",
                            JOptionPane.WARNING_MESSAGE);
            dictationSystemManager.setNoDictationSystem();
        }
        return dictationSystemManager;
    }

    /**
     * Passes everything through to the adapter constructor. dictationSystemManager and interleWlk
     * may be null here.
     */
    private static WorklistFeatureAdapter createFeatureAdapter(DictationSystemManager dictationSystemManager,
                                                               List workflowPreferencePanes, InteleWorklist interleWlk, MelvaVoPatientRecordSystem patientRecordSystem,
                                                               WorklistDataService worklistDataService, ImmutableList features,
                                                               ImmutableMap sessionStates,
                                                               PreferenceNodeInterface preferences) {
        return new WorklistFeatureAdapterImpl(worklistDataService, dictationSystemManager, interleWlk,
                workflowPreferencePanes, sessionStates, features, preferences, patientRecordSystem);
    }

    /**
     * Adapter that the host uses after startup. It keeps every object built during startup so it
     * can release them, list preference panes and extend menus. The dictation manager and worklist
     * fields may be null, while the patient record system is always set.
     */
    static final class WorklistFeatureAdapterImpl implements WorklistFeatureAdapter {

        private final DictationSystemManager mDictationSystemManager;
        private final InteleWorklist mInteleWorklist;
        private final List mWorklistPreferencePanes;
        private final MelvaVoPatientRecordSystem mPatientRecordSystem;
        private final ImmutableMap mFeatureSessionStates;
        private final ImmutableList mFeatures;
        private final PreferenceNodeInterface mPreferences;
        private final WorklistDataService mWorklistDataService;

        WorklistFeatureAdapterImpl(WorklistDataService worklistDataService,
                DictationSystemManager dictationSystemManager, InteleWorklist interleWlk,
                List worklistPreferencePanes,
                ImmutableMap sessionStates, ImmutableList features, PreferenceNodeInterface preferences,
                MelvaVoPatientRecordSystem patientRecordSystem) {
            mWorklistDataService = worklistDataService;
            mDictationSystemManager = dictationSystemManager;
            mInteleWorklist = interleWlk;
            mWorklistPreferencePanes = worklistPreferencePanes;
            mFeatureSessionStates = sessionStates;
            mFeatures = features;
            mPreferences = preferences;
            mPatientRecordSystem = patientRecordSystem;
        }

        /**
         * Package-private access to the possibly null manager.
         */
        DictationSystemManager getDictationSystemManager() {
            return mDictationSystemManager;
        }

        /**
         * Package-private access to the possibly null worklist.
         */
        InteleWorklist getWorklist() {
            return mInteleWorklist;
        }

        /**
         * Signals to the Adapter that the session has been closed and all resources must be released.
         */
        @Override
        public void handleSessionClosed() {
            // Closing order: feature session states in feature order first, then the worklist, the
            // dictation system, and the patient record system last.
            for (Iterator iterator = mFeatureSessionStates.values().iterator(); iterator.hasNext();) {
                InteleWorklistFeatureSessionState sessionState = (InteleWorklistFeatureSessionState) iterator.next();
                sessionState.close();
            }

            if (mInteleWorklist != null) {
                mInteleWorklist.handleSessionClosed();
            }

            if (mDictationSystemManager != null) {
                // Both close calls are made on the manager, the thread-safe one first.
                mDictationSystemManager.threadSafeCloseDictationSystem();
                mDictationSystemManager.closeDictationSystem();
            }

            // No null check is needed because createInteleWorklist always builds a patient record
            // system.
            mPatientRecordSystem.handleSessionClosed();
        }

        @Override
        public List confirmSessionClosing() {
            List confirmationMessages = Lists.newArrayList();
            for (Iterator iterator = mFeatureSessionStates.values().iterator(); iterator.hasNext();) {
                InteleWorklistFeatureSessionState sessionState = (InteleWorklistFeatureSessionState) iterator.next();
                confirmationMessages.addAll(sessionState.confirmSessionClosing());
            }
            return confirmationMessages;
        }

        @Override
        public ImmutableList getPreferencePanes() {
            ImmutableList.Builder builder = ImmutableList.builder();

            for (Iterator iterator = mWorklistPreferencePanes.iterator(); iterator.hasNext();) {
                PreferencePane preferencePane = (PreferencePane) iterator.next();
                builder.add(preferencePane);
            }

            for (Iterator iterator = mFeatures.iterator(); iterator.hasNext();) {
                InteleWorklistFeature feature = (InteleWorklistFeature) iterator.next();
                PreferencePane preferencePane = feature.getPreferencePane(mPreferences);
                if (preferencePane != null) {
                    builder.add(preferencePane);
                }
            }

            return builder.build();
        }

        @Override
        public ImmutableList getTemplateEditorPanes(Category userCategory, PreferenceNodeInterface preferenceNode) {
            ImmutableList.Builder builder = ImmutableList.builder();

            if (userCategory == SharedConstants.GENERAL_CATEGORY) {
                PreferenceNodeInterface dictationSystemTree = WorklistPreferenceUtils.getDictationSystemPreferences(
                        preferenceNode);

                // A new preview pane is built from the given node, not the one stored at startup,
                // so edits go to the template's preference tree.
                final PreviewPanelPreferencePane previewPanelPreferencePane = new PreviewPanelPreferencePane(
                        WorklistPreferenceUtils.getPreviewPanelPreferences(preferenceNode));
                builder.add(previewPanelPreferencePane);

                PreferencePane templateEditor = new WorklistTemplateEditorPanel(dictationSystemTree);
                builder.add(templateEditor);

                if (mInteleWorklist != null) {
                    // The worklist may return null, in which case the pane is skipped.
                    final PreferencePane pane = mInteleWorklist.buildTemplateEditorGeneralPanel(preferenceNode);
                    if (pane != null) {
                        builder.add(pane);
                    }
                }

                builder.add(new PatientRecordPreferencesPane(preferenceNode));
            }

            for (Iterator iterator = mFeatures.iterator(); iterator.hasNext();) {
                InteleWorklistFeature feature = (InteleWorklistFeature) iterator.next();
                PreferencePane templateEditorPane = feature.getTemplateEditorPane(userCategory, preferenceNode);
                if (templateEditorPane != null) {
                    builder.add(templateEditorPane);
                }
            }

            return builder.build();
        }

        @Override
        public void showReport(UniversalWorkflowItemId uwiId, String reportId) {
            // Delegated directly; the patient record system decides how the report is shown.
            mPatientRecordSystem.showReport(uwiId, reportId);
        }

        @Override
        public String getPatientId(String orderId) {

            // Reports are not queried because only the patient is needed.
            WorklistOrder worklistOrder = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(
                    mWorklistDataService.getWorklistService(), orderId);

            // An unknown order id gives null instead of an exception.
            if (worklistOrder == null) {
                return null;
            } else {
                return worklistOrder.getPatient().getPatientId();
            }
        }

        @Override
        public void extendUtilityMenu(MinimalMenuInterface menu) {

            for (Iterator iterator = mFeatures.iterator(); iterator.hasNext();) {
                InteleWorklistFeature feature = (InteleWorklistFeature) iterator.next();
                // Each feature extends the menu with its own session state, looked up from the map
                // built at startup; the cast assumes every value is a feature session state.
                feature.extendUtilityMenu(menu, (InteleWorklistFeatureSessionState) mFeatureSessionStates.get(feature));
            }
        }

        @Override
        public WorklistServices5 getWorklistServices5() {
            // Reads through the data service on each call instead of caching the result.
            return mWorklistDataService.getWorklistService().getWorklistServices5();
        }
    }

    /**
     * Adds the worklist tab and the feature tabs. This is skipped entirely when there is no
     * worklist or when running on macOS. The change listener is registered before the tab is
     * inserted and selected, so the worklist sees that selection change.
     */
    private static void addFeatureTabs(InteleWorklist interleWlk, JTabbedPane tabbedPane, InteleWorklistFeatureExtenderFactory extenderFactory) {

        if (interleWlk == null || PlatformUtilities.isMacOSX()) {
            return;
        }
        tabbedPane.addChangeListener(interleWlk.createChangeListener());

        Component worklistTab = interleWlk.getWorklistTab();
        prependTab(worklistTab, tabbedPane);
        tabbedPane.setSelectedComponent(worklistTab);
        // The tab manager is given the worklist tab, so feature tabs can be placed relative to it.
        extenderFactory.createFeatureTabExtender().extend(new TabbedPaneManager(tabbedPane, worklistTab));
    }

    private static void prependTab(Component component, JTabbedPane tabbedPane) {
        // Index 0 puts the worklist first, ahead of any tabs already present; no icon or tooltip
        // is set.
        tabbedPane.insertTab("Radiologist Worklist", null, component, null, 0);
    }

    /**
     * Copies the report preview foreground and background colors from preferences into the global
     * Swing defaults under the report viewer keys. It runs once at startup, so later preference
     * changes are not reflected by this method.
     */
    private static void initializeUiSettings(PreferenceNodeInterface preferenceNode) {
        EventQueueUtilities.ensureEventDispatcherThread();
        DebugUtilities.printTrace("Running initializeUiSettings()");

        // Get the right colors from preferences and set the defaults.
        PreferenceNodeInterface reportPreviewPreferenceTree = WorklistPreferenceUtils.getPreviewPanelPreferences(preferenceNode);
        Color preferencesForegroundColor = PreviewPanelPreferencesUtils.getReportPreviewForegroundColor(
                reportPreviewPreferenceTree);
        Color preferencesBackgroundColor = PreviewPanelPreferencesUtils.getReportPreviewBackgroundColor(
                reportPreviewPreferenceTree);

        UIManager.getDefaults().put("ReportViewer.reportpane.Foreground", preferencesForegroundColor);
        UIManager.getDefaults().put("ReportViewer.reportpane.Background", preferencesBackgroundColor);
    }

}
