/*
 * Assembles the worklist data service for an IntelePacs server by probing each backing web service
 * and wrapping whatever the server offers. createWorklistDataService starts the site
 * configuration, component upgrader, workflow and worklist service builds as tasks on the shared
 * thread cache through doCallable. While those run, it creates the MPI, signing, order linking,
 * scanned document, note, report template and dictionary services on the calling thread. It then
 * blocks on every Future and hands all results to IntelePacsWorklistDataService. Optional services
 * the server lacks come back as null or a no-op instance after a trace message, while workflow
 * client and control file failures end startup with FatalInitializationException.
 */
package com.syrobex.rwl.dataservice.intelepacs;

import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import Notification.Notifier;

import TimeUtilities.StopWatch;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryServiceClient;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.mpiservice.lib.CandidatePatientResults;
import com.syrobex.mpiservice.lib.MpiClient;
import com.syrobex.mpiservice.lib.MpiServices1;
import com.syrobex.multimethodreporting.lib.ReportConversionService1;
import com.syrobex.noteservice.lib.NoteClient;
import com.syrobex.orderlinkingservice.lib.OrderLinkingClient;
import com.syrobex.orderlinkingservice.lib.OrderLinkingService1;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateClient;
import com.syrobex.reporttemplateservice.lib.RadiologistReportTemplateService1;
import com.syrobex.rwl.dataservice.EnhancedWorklistService;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.dataservice.OrderLinkingService;
import com.syrobex.rwl.dataservice.ScannedDocumentService;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServicesFactory;
import com.syrobex.rwl.integration.multimethodreporting.MmrServiceFactory;
import com.syrobex.rwl.util.DefaultSiteConfiguration;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.scanneddocservice.lib.ScannedDocumentClient;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService1;
import com.syrobex.scanneddocservice.lib.ScannedDocumentService2;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.upgrader.lib.ComponentUpgraderClient;
import com.syrobex.upgrader.lib.ComponentUpgraderService1;
import com.syrobex.worklist.integration.WorklistDataServiceUser;
import com.syrobex.worklistservice.lib.WorkflowClient;
import com.syrobex.worklistservice.lib.WorkflowServices1;
import com.syrobex.worklistservice.lib.WorkflowServices2;
import com.syrobex.worklistservice.lib.WorkflowServices3;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;
import com.syrobex.worklistservice.lib.WorkflowServices6;
import com.syrobex.worklistservice.lib.WorkflowServices7;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class IntelePacsWorklistDataServiceUtils {

    /**
     * Name of the worklist control file that fetchControlFile requests from the server's base URL.
     */
    private static final String NEW_CONFIG_CONTROL_FILE = "InteleWorklist.cfg";
    /**
     * Appended to messages about optional features lost at startup; the leading newline puts the
     * warning on its own line of the log text.
     */
    static final String RESTART_IV_WARNING = "\nAdditionally, these features will be unavailable until IV is "
            + "restarted irrespective of whether WorklistServices eventually become available or not.";

    /**
     * Builds the complete data service, throwing FatalInitializationException when a required
     * piece cannot be obtained. The site configuration Future is created before the worklist
     * service task because that task receives the Future itself and waits on it, so the
     * configuration fetch and the worklist build overlap instead of running in sequence. The
     * synchronous service probes below run while the submitted tasks proceed, and the elapsed time
     * of the whole assembly is traced at the end.
     */
    @SuppressWarnings({ "PMD.CyclomaticComplexity", "PMD.NcssMethodCount", "PMD.ExcessiveMethodLength" })
    static WorklistDataService createWorklistDataService(WorklistDataServiceUser user, String baseUrl,
            SessionInfoProvider sessionInfoProvider, boolean isCandidatePatientServiceEnabled, Notifier notifier,
            boolean canUserManageWorklist) throws FatalInitializationException {
        // Measures the whole initialization, including the waits on the Futures, for the trace
        // message on success.
        StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();
        Future<SiteConfiguration> siteConfigurationFuture =
                fetchSiteConfigurationAsync(sessionInfoProvider);
        Future<ComponentUpgraderService1> componentUpgraderServiceFuture =
                createComponentUpgraderServiceAsync(sessionInfoProvider);

        // The report conversion service is obtained as a Future and resolved with the other
        // Futures inside the try block.
        Future<ReportConversionService1> asyncReportConversionServiceFactory =
                MmrWorklistDataServiceUtils.createReportConversionServiceFactory(sessionInfoProvider);
        MmrServiceFactory mmrServiceFactory =
                MmrWorklistDataServiceUtils.createReportTemplateProvider3Factory(sessionInfoProvider);

        // Each of these calls probes the server for one service and does not throw on an absent
        // service, so a missing optional feature does not stop startup.
        MpiServices1 mpiServices = createMpiServices(sessionInfoProvider, isCandidatePatientServiceEnabled);
        IntelePacsSigningServices signingServices = new IntelePacsSigningServices(sessionInfoProvider);

        OrderLinkingService orderLinkingService = createOrderLinkingService(sessionInfoProvider);
        ScannedDocumentService scannedDocumentService = createScannedDocumentService(sessionInfoProvider);
        NoteService noteService = createNoteService(sessionInfoProvider);
        RadiologistReportTemplateService1 radiologistReportTemplateService =
                createRadiologistReportTemplateService(sessionInfoProvider);
        RadiologistDictionaryService1 radiologistDictionaryService1 =
                createRadiologistDictionaryService(sessionInfoProvider);

        // The Future is returned with no wait here; any FatalInitializationException from the task
        // surfaces as the cause of an ExecutionException at get().
        Future<IntelePacsWorkflowServices> workflowServicesFuture =
                createWorkflowServicesAsync(sessionInfoProvider, canUserManageWorklist);

        Future<EnhancedWorklistService> worklistServiceFuture = createWorklistServiceAsync(sessionInfoProvider,
                siteConfigurationFuture, notifier);

        try {
            // Arguments are evaluated left to right, so the Futures are joined in this order and
            // the first one that failed determines the exception thrown below. Tasks not yet
            // joined are left running when that happens.
            IntelePacsWorklistDataService service =
                    new IntelePacsWorklistDataService(user, baseUrl, siteConfigurationFuture.get(),
                            workflowServicesFuture.get(), worklistServiceFuture.get(), mpiServices, signingServices,
                            componentUpgraderServiceFuture.get(), mmrServiceFactory,
                            asyncReportConversionServiceFactory.get(), notifier, orderLinkingService,
                            scannedDocumentService, noteService, radiologistReportTemplateService,
                            radiologistDictionaryService1);
            printTrace("Initializing IntelePacsWorklistDataService took " + stopWatch.getElapsedTimeUiString()
                    + ".");
            return service;
        } catch (InterruptedException e) {
            // The checked interrupt is rethrown unchecked so the method keeps
            // FatalInitializationException as its only declared exception.
            throw new UnxpectedInterruptException(e);
        } catch (ExecutionException e) {
            // The task's cause is unwrapped: control file errors become a fatal error with their
            // own message, and fatal errors raised inside a task are rethrown unchanged so callers
            // see the same type as from the synchronous path.
            if (e.getCause() instanceof ControlFileException) {
                throw new FatalInitializationException("Error in the control file.", e.getCause());
            } else if (e.getCause() instanceof FatalInitializationException) {
                throw (FatalInitializationException) e.getCause();
            } else if (e.getCause() instanceof ServiceException) {
                // The async tasks are expected to turn ServiceException into null or a
                // FatalInitializationException themselves, so reaching this branch means one of
                // them let it escape.
                throw new IllegalStateException("Uncaught ServiceException. "
                        + "The *Async* methods should be catching their ServiceExceptions and  returning "
                        + "null or throw a FatalInitializationException.", e);
            } else {
                // Every other cause, including unchecked exceptions from a task, is wrapped so the
                // ExecutionException stays available to the caller.
                throw new UnxpectedExecutionException(e);
            }
        }
    }

    /**
     * Submits the task to the thread cache shared through CallableUtilities and returns a raw
     * Future, which each caller assigns to its typed Future.
     */
    private static Future doCallable(Callable callable) {
        return CallableUtilities.getUnderlyingThreadCache().submit(callable);
    }

    /**
     * Runs createWorkflowServices on the thread cache; a FatalInitializationException thrown there
     * reaches createWorklistDataService as the cause of an ExecutionException.
     */
    private static Future<IntelePacsWorkflowServices> createWorkflowServicesAsync(
            final SessionInfoProvider sessionInfoProvider, final boolean canUserManageWorklist) {
        return doCallable(new Callable<IntelePacsWorkflowServices>() {
            @Override
            public IntelePacsWorkflowServices call() throws FatalInitializationException {
                return createWorkflowServices(sessionInfoProvider, canUserManageWorklist);
            }
        });
    }

    /**
     * Builds the worklist service off the calling thread. The site configuration is passed as a
     * Future, not a value, so WorklistServicesFactory decides when to wait for it, and its
     * failures can arrive as ExecutionException or InterruptedException, which this task's call
     * method declares.
     */
    private static Future<EnhancedWorklistService> createWorklistServiceAsync(
            final SessionInfoProvider sessionInfoProvider, final Future<SiteConfiguration> siteConfiguration,
            final Notifier notifier) {
        return doCallable(new Callable<EnhancedWorklistService>() {
            @Override
            public EnhancedWorklistService call()
                    throws FatalInitializationException, InterruptedException, ExecutionException {
                // Both the current and the legacy provider are built from the same session and
                // passed together, leaving the choice between them to WorklistServicesFactory.
                IntelePacsWorklistServicesProvider servicesProvider =
                        new IntelePacsWorklistServicesProvider(sessionInfoProvider);
                LegacyIntelePacsWorklistServicesProvider
                        legacyServicesProvider = new LegacyIntelePacsWorklistServicesProvider(sessionInfoProvider);
                String userName = sessionInfoProvider.getUsername();
                return WorklistServicesFactory.createWorklistService(servicesProvider,
                        legacyServicesProvider, siteConfiguration, userName, notifier);
            }
        });
    }

    /**
     * Fetches and logs the control file, then wraps it in a DefaultSiteConfiguration. A missing
     * file is fatal, and a ControlFileException propagates so createWorklistDataService can report
     * it as a control file error.
     */
    private static Future<SiteConfiguration> fetchSiteConfigurationAsync(
            final SessionInfoProvider sessionInfoProvider) {
        return doCallable(new Callable<SiteConfiguration>() {
            @Override
            public SiteConfiguration call() throws FatalInitializationException, ControlFileException {
                ControlFile controlFile = fetchControlFile(sessionInfoProvider);
                // fetchControlFile can return null, which is turned into a fatal error here
                // instead of reaching DefaultSiteConfiguration.
                if (controlFile == null) {
                    throw new FatalInitializationException("Could not get the control file.");
                }
                printTrace("InteleWorklist control file, see: " + controlFile.getFilename()
                        + " for more info.");
                // The second argument is whether the default DebugManager accepts the DEBUG key;
                // the returned text is traced in full on the next line.
                String controlFileAsText = controlFile.logString("INTELEWORKLIST",
                        DebugManager.getDefault().isKeyAccepted("DEBUG"));
                printTrace("Printing out the content of the InteleWorklist control file:" + controlFileAsText);
                return new DefaultSiteConfiguration(controlFile);
            }
        });
    }

    /**
     * Runs createComponentUpgraderService on the thread cache, so its probe overlaps the
     * synchronous probes in createWorklistDataService; the Future's value is null when the server
     * lacks the service.
     */
    private static Future<ComponentUpgraderService1> createComponentUpgraderServiceAsync(
            final SessionInfoProvider sessionInfoProvider) {
        return doCallable(new Callable<ComponentUpgraderService1>() {
            @Override
            public ComponentUpgraderService1 call() {
                return createComponentUpgraderService(sessionInfoProvider);
            }
        });
    }

    /**
     * Returns null in two cases: the server lacks the MPI service, or candidate patient queries
     * are disabled. The server probe runs first, so it is made even when the feature is disabled.
     */
    private static MpiServices1 createMpiServices(final SessionInfoProvider sessionInfoProvider,
            boolean isCandidatePatientServiceEnabled) {
        if (!isMpiServiceSupported(sessionInfoProvider)) {
            printTrace("MPI service is not supported");
            return null;
        }
        if (!isCandidatePatientServiceEnabled) {
            printTrace("No MPI service available: enableCandidatePatientQueries key is set to false");
            return null;
        }
        // Each getCandidatePatients call creates a new MpiClient from the provider's current base
        // URL, user name and session id, so no client is held between calls.
        return new MpiServices1() {
            @Override
            public CandidatePatientResults getCandidatePatients(String id, double minScore) throws ServiceException {
                return MpiClient
                        .createMpiClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider.getUsername(),
                                sessionInfoProvider.getSessionId())
                        .getCandidatePatients(id, minScore);
            }
        };
    }

    /**
     * Connects to the workflow service and records which interface versions the returned client
     * implements, from 1 up to 7. Version 1 is always present because creating the client is
     * required; failure to create it is fatal and carries RESTART_IV_WARNING. For example, a
     * client implementing WorkflowServices2 to WorkflowServices5 but not 6 or 7 yields the set {1,
     * 2, 3, 4, 5} plus two trace messages about the missing features.
     */
    @SuppressWarnings("PMD.NPathComplexity")
    static IntelePacsWorkflowServices createWorkflowServices(
            SessionInfoProvider sessionInfoProvider, boolean canUserManageWorklist)
            throws FatalInitializationException {

        printTrace("Creating the Workflow service");
        WorkflowServices1 workflowService = null;

        try {
            // workflowService stays null only if this call throws, and then the method leaves
            // through the catch, so the instanceof checks below always see a created client.
            workflowService = createWorkflowClient(sessionInfoProvider);
        } catch (ServiceException e) {
            throw new FatalInitializationException(
                    "Could not call LiveWorklistDataServiceUtils.createWorklistClient1() due to an " + e
                            + ". Is the worklist service is down?"
                            + RESTART_IV_WARNING, e);
        }

        Set<Integer> workflowVersions = new HashSet<Integer>();
        workflowVersions.add(1);
        // Remains null unless the client implements version 2 and extractDictatingUsers obtains a
        // list.
        List<String> dictatingUsers = null;

        // Each version is checked on its own with instanceof, so a client could report a higher
        // version without a lower one; the set records exactly the interfaces the client
        // implements.
        if (workflowService instanceof WorkflowServices2) {
            workflowVersions.add(2);
            dictatingUsers = extractDictatingUsers(workflowService, canUserManageWorklist);
        } else {
            printTrace("WorkflowServices version 2 is not available on this server. "
                    + "Reserve dictation by user will not be available.");
        }

        if (workflowService instanceof WorkflowServices3) {
            workflowVersions.add(3);
        } else {
            printTrace("WorkflowServices version 3 is not available on this server. "
                    + "Marking a case for third party addendum functionality will not be available.");
        }

        if (workflowService instanceof WorkflowServices4) {
            workflowVersions.add(4);
        } else {
            printTrace("WorkflowServices version 4 is not available on this server. "
                    + "Signing report and addendum functionality will not be available.");
        }

        if (workflowService instanceof WorkflowServices5) {
            workflowVersions.add(5);
        } else {
            printTrace("WorkflowServices version 5 is not available on this server. "
                    + "Long Term Parking and Order Linking functionality will not be available.");
        }

        if (workflowService instanceof WorkflowServices6) {
            workflowVersions.add(6);
        } else {
            printTrace("WorkflowServices version 6 is not available on this server. "
                    + "Send audio+report to transcriptionist functionality will not be available.");
        }

        if (workflowService instanceof WorkflowServices7) {
            workflowVersions.add(7);
        } else {
            printTrace("WorkflowServices version 7 is not available on this server. "
                    + "Worklist assignment suspension functionality will not be available.");
        }

        // The version set and the possibly null list of dictating users are handed to
        // IntelePacsWorkflowServices.
        return new IntelePacsWorkflowServices(sessionInfoProvider, workflowVersions, dictatingUsers);
    }

    /**
     * Returns the dictating users, or null when the user lacks the privilege to manage the
     * worklist or the service call fails. The cast to WorkflowServices2 relies on the caller
     * having checked that the client implements that interface.
     */
    private static List<String> extractDictatingUsers(WorkflowServices1 workflowService,
            boolean canUserManageWorklist) {
        if (!canUserManageWorklist) {
            printTrace("User does not have the privilege to get the list of dictating "
                    + "users. The list won't be available.");
            return null;
        }

        try {
            return ((WorkflowServices2) workflowService).getDictatingUsers();
        } catch (ServiceException e) {
            // A failed lookup is logged and not rethrown, so startup continues without reservation
            // for other radiologists.
            printException(
                    "Unable to get the dictating users from the service. "
                            + "Reservation for other radiologists will not be available."
                            + RESTART_IV_WARNING, e);
            return null;
        }
    }

    /**
     * Probes the server with a throwaway client and returns null when the probe fails. Unsupported
     * protocol and communication failures are expected outcomes and are only traced; any other
     * ServiceException is also logged with its stack trace. On success, an anonymous service is
     * returned that creates a new client for every call.
     */
    static ComponentUpgraderService1 createComponentUpgraderService(final SessionInfoProvider sessionInfoProvider) {
        try {
            ComponentUpgraderClient.createClientUpgraderClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            // A communication failure adds a note to the trace that the servlet is not responding,
            // to tell it apart from a server without the service.
            boolean isCommunicationException = e instanceof CommunicationException;
            printTrace("ComponentUpgraderService1 is not supported on this server."
                    + (isCommunicationException ? " Servlet is not responding." : ""));
            if (!(e instanceof UnsupportedProtocolException) && !isCommunicationException) {
                printException("Unexpected exception. Is the Component Upgrader Service running?", e);
            }
            return null;
        }

        return new ComponentUpgraderService1() {
            // The session id here comes from the provider's session id tracker at call time, while
            // the probe above used getSessionId.
            private ComponentUpgraderService1 getClient() throws UnsupportedProtocolException, ServiceException {
                return ComponentUpgraderClient
                        .createClientUpgraderClient(sessionInfoProvider.getBaseUrl(),
                                sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionIdTracker()
                                        .getSessionId());
            }

            @Override
            public List verifyHashes(List list)
                    throws UnsupportedProtocolException,
                    ServiceException {
                return getClient().verifyHashes(list);
            }

            @Override
            public InputStream download(String fileName)
                    throws UnsupportedProtocolException,
                    ServiceException {
                return getClient().download(fileName);
            }

            @Override
            public InputStream getManifest(String version, String language)
                    throws UnsupportedProtocolException,
                    ServiceException {
                return getClient().getManifest(version, language);
            }
        };
    }

    /**
     * Creates the workflow client; its runtime type determines which WorkflowServices versions
     * createWorkflowServices records.
     */
    private static WorkflowServices1 createWorkflowClient(SessionInfoProvider sessionInfoProvider)
            throws ServiceException {
        return WorkflowClient.createWorkflowClient(
                sessionInfoProvider.getBaseUrl(),
                sessionInfoProvider.getUsername(),
                sessionInfoProvider.getSessionId());
    }

    /**
     * Returns true only when an MPI client can be created. An unsupported protocol means the
     * server lacks MPI and is only traced, while any other ServiceException is logged with its
     * stack trace before returning false.
     */
    private static boolean isMpiServiceSupported(final SessionInfoProvider sessionInfoProvider) {
        try {
            MpiClient.createMpiClient(sessionInfoProvider.getBaseUrl(), sessionInfoProvider
                    .getUsername(), sessionInfoProvider.getSessionId());
            printTrace("MPI service is supported by server");
            return true;
        } catch (UnsupportedProtocolException ignored) {
            printTrace("MPI service is *NOT* supported by server");
            return false;
        } catch (ServiceException e) {
            printException("Unexpected exception when creating Mpi service: Mpi service may be not available", e);
            return false;
        }
    }

    /**
     * Requests the worklist control file from the base URL; the result may be null, which
     * fetchSiteConfigurationAsync treats as fatal.
     */
    static ControlFile fetchControlFile(SessionInfoProvider sessionInfoProvider) {
        return ControlFileUtils.getWorklistControlFile(sessionInfoProvider.getBaseUrl(),
                NEW_CONFIG_CONTROL_FILE);
    }

    /**
     * Unlike most other probes in this class, the client created here is kept and passed to
     * IntelePacsOrderLinkingService. On failure, OrderLinkingService.TRIVIAL_INSTANCE is returned
     * instead of null, so callers need no null check.
     */
    private static OrderLinkingService createOrderLinkingService(final SessionInfoProvider sessionInfoProvider) {
        OrderLinkingService1 orderLinkingService1;
        try {
            orderLinkingService1 = OrderLinkingClient.createOrderLinkingServiceClient(
                    sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            printTrace("OrderLinkingService1 is not supported on this server.");
            // UnsupportedProtocolException means the server lacks the service and needs only the
            // trace line above; any other ServiceException is logged with its stack trace.
            if (!(e instanceof UnsupportedProtocolException)) {
                printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return OrderLinkingService.TRIVIAL_INSTANCE;
        }

        return new IntelePacsOrderLinkingService(orderLinkingService1, sessionInfoProvider);
    }

    @SuppressWarnings("PMD.NPathComplexity")
    private static ScannedDocumentService createScannedDocumentService(final SessionInfoProvider sessionInfoProvider) {

        printTrace("Creating the Scanned Document Service");
        ScannedDocumentService1 scannedDocService = null;

        try {
            scannedDocService = ScannedDocumentClient.createScannedDocumentServiceClient(
                    sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            printTrace("ScannedDocumentService1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return ScannedDocumentService.NULL_INSTANCE;
        }

        Set<Integer> supportedVersions = new HashSet<Integer>();
        supportedVersions.add(1);

        if (scannedDocService instanceof ScannedDocumentService2) {
            supportedVersions.add(2);
        } else {
            printTrace("ScannedDocumentService version 2 is not available on this server. "
                    + "Document conversion won't be available.");
        }

        // The version set is passed as an immutable copy, so the service receives either {1} or
        // {1, 2} and cannot change it.
        return new IntelePacsScannedDocumentService(sessionInfoProvider, ImmutableSet.copyOf(supportedVersions));
    }

    /**
     * The probe client is discarded; IntelePacsNoteService is built from the session provider
     * alone. When the probe fails, NoteService.NULL_INSTANCE is returned instead of null.
     */
    private static NoteService createNoteService(final SessionInfoProvider sessionInfoProvider) {

        printTrace("Creating the Note Service");
        try {
            NoteClient.createNoteServiceClient(
                    sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            printTrace("NoteServices1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return NoteService.NULL_INSTANCE;
        }
        return new IntelePacsNoteService(sessionInfoProvider);
    }

    /**
     * Returns null when the server lacks the report template service, so its consumers must handle
     * a missing service; otherwise a delegate built from the session provider is returned.
     */
    private static RadiologistReportTemplateService1 createRadiologistReportTemplateService(
            final SessionInfoProvider sessionInfoProvider) {

        try {
            RadiologistReportTemplateClient.createRadiologistReportTemplateClient(
                    sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            printTrace("RadiologistReportTemplateService1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return null;
        }
        return new RadiologistReportTemplateServiceClientDelegate(sessionInfoProvider);
    }

    /**
     * Returns null when the probe fails. Otherwise the returned service creates a new dictionary
     * client on every getDictionaryData call from the provider's current base URL, user name and
     * session id.
     */
    private static RadiologistDictionaryService1 createRadiologistDictionaryService(
            final SessionInfoProvider sessionInfoProvider) {
        try {
            RadiologistDictionaryServiceClient.createDictionaryClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(),
                    sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            printTrace("RadiologistDictionaryServices1 is not supported on this server.");
            if (!(e instanceof UnsupportedProtocolException)) {
                printException("Unexpected exception. Is the worklist service web app running?", e);
            }
            return null;
        }
        return new RadiologistDictionaryService1() {
            @Override public DictionaryData getDictionaryData() throws ServiceException {
                return RadiologistDictionaryServiceClient.createDictionaryClient(
                        sessionInfoProvider.getBaseUrl(),
                        sessionInfoProvider.getUsername(),
                        sessionInfoProvider.getSessionId()).getDictionaryData();
            }
        };
    }

    /**
     * Represents a {@link java.util.concurrent.ExecutionException} that is unexpected here and needs to be properly
     * handled.
     */
    public static class UnxpectedExecutionException extends RuntimeException {

        /**
         * Keeps the ExecutionException itself as the cause, so the original task failure stays
         * reachable through one more getCause call.
         */
        public UnxpectedExecutionException(ExecutionException e) {
            super(e);
        }
    }

    /**
     * Represents an {@link InterruptedException} that is unexpected here and needs to be properly handled.
     */
    public static class UnxpectedInterruptException extends RuntimeException {

        /**
         * Wraps the interrupt so it can pass through methods that declare only
         * FatalInitializationException.
         */
        public UnxpectedInterruptException(InterruptedException e) {
            super(e);
        }
    }

}
