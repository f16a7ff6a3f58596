/*
 * Builds a PacsTranscriptionistDataService for one session. It first starts fetching the worklist
 * control file on a background thread. While that runs, it creates the dictionary,
 * report-template, workflow and worklist services on the calling thread, then waits for the file,
 * checks the required pieces and builds the site configuration from it. The dictionary and
 * template services are optional and become null when the server rejects them. A missing control
 * file, workflow service or worklist service is fatal. Failures from the background task are
 * unwrapped: a FatalInitializationException is rethrown as is, and others are wrapped in unchecked
 * exceptions.
 */
package com.syrobex.twl.dataservice.live;

import TimeUtilities.StopWatch;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.ControlFileUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServiceClient;
import com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.DictionaryServices1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateClient;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService1;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.TranscriptionistReportTemplateService2;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.integration.TranscriptionistDataServiceUser;
import com.syrobex.twl.util.DefaultTranscriptionistWorklistSiteConfiguration;

import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class PacsTranscriptionistDataServiceUtils {

    /**
     * This is an unchecked wrapper, so an unexpected failure of the background fetch can leave the
     * factory without widening its checked throws clause.
     */
    public static class UnxpectedExecutionException extends RuntimeException {
        public UnxpectedExecutionException(ExecutionException e) {
            super(e);
        }
    }
    /**
     * Wraps an interruption while waiting for the control file, for the same reason as the wrapper
     * above.
     */
    public static class UnxpectedInterruptException extends RuntimeException {
        public UnxpectedInterruptException(InterruptedException e) {
            super(e);
        }
    }

    /**
     * Control file name on the server. It is looked up relative to the session's base URL.
     */
    private static final String NEW_CONFIG_CONTROL_FILE = "TranscriptionistWorklist.cfg";

    static TranscriptionistDataService createPacsTranscriptionistDataService(
            TranscriptionistDataServiceUser transcriptionistDataServiceUser,
            String pacsIdentifier,
            SessionInfoProvider sessionInfoProvider,
            boolean concurrentEditsAllowed)
            throws FatalInitializationException {

        // The timing covers service creation and the wait for the control file. It is logged only
        // when initialization succeeds.
        StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
        stopWatch.start();

        // The fetch is started first so that its network round trip overlaps with the service
        // creation below.
        Future<ControlFile> controlFile = fetchControlFileAsync(sessionInfoProvider);
        final DictionaryServices1 dictionaryService = createDictionaryService(sessionInfoProvider);
        PacsTranscriptionistReportTemplateService templateService =
                createPacsTemplateService(sessionInfoProvider);
        PacsTranscriptionistWorkflowService workflowServices =
                PacsTranscriptionistWorkflowService.createPacsTranscriptionistWorkflowService(
                        sessionInfoProvider, concurrentEditsAllowed);
        PacsTranscriptionistWorklistService worklistService =
                PacsTranscriptionistWorklistService.createTranscriptionistWorklistService(sessionInfoProvider);

        try {
            // This call blocks on the control-file future, which is why InterruptedException and
            // ExecutionException are caught here.
            TranscriptionistDataService dataService = createPacsTranscriptionistDataService(
                    transcriptionistDataServiceUser,
                    pacsIdentifier, controlFile, dictionaryService,
                    workflowServices, worklistService, templateService);
            DebugUtilities.printTrace("Initializing LiveWorklistDataService took "
                    + stopWatch.getElapsedTimeUiString() + ".");
            // The worklist service needs a reference back to the data service. That reference can
            // only be set now, because the data service's constructor already takes the worklist
            // service.
            worklistService.setDataService(dataService);
            return dataService;
        } catch (InterruptedException e) {
            throw new UnxpectedInterruptException(e);
        } catch (ExecutionException e) {
            // An exception thrown inside the background Callable reaches this point as the cause
            // of the ExecutionException.
            if (e.getCause() instanceof FatalInitializationException) {
                throw (FatalInitializationException) e.getCause();
            } else if (e.getCause() instanceof ServiceException) {
                // This should not happen. *Async* methods should be catching their service exceptions and returning
                // null or throw a FatalInitializationException.
                throw new IllegalStateException(
                        "Uncaught ServiceException. The *Async* methods should be catching their ServiceExceptions"
                                + " and  returning null or throw a FatalInitializationException.", e);
            } else {
                throw new UnxpectedExecutionException(e);
            }
        } catch (ControlFileException e) {
            // A ControlFileException from the private builder is reported as an initialization
            // failure.
            throw new FatalInitializationException("Error in the control file.", e);
        }
    }

    private static Future<ControlFile> fetchControlFileAsync(final SessionInfoProvider sessionInfoProvider) {
        // call() declares no checked exceptions, so only unchecked exceptions from
        // fetchControlFile can surface as the cause of an ExecutionException.
        return doCallable(new Callable<ControlFile>() {
            @Override
            public ControlFile call() {
                return fetchControlFile(sessionInfoProvider);
            }
        });
    }

    private static Future doCallable(Callable callable) {
        // Returns at once with a Future. The task runs on the executor supplied by
        // CallableUtilities.
        return CallableUtilities.getUnderlyingThreadCache().submit(callable);
    }

    /**
     * Returns whatever ControlFileUtils yields for the base URL. A null result is treated as fatal
     * by the builder below.
     */
    static ControlFile fetchControlFile(SessionInfoProvider sessionInfoProvider) {
        ControlFile controlFile =
                ControlFileUtils.getWorklistControlFile(sessionInfoProvider.getBaseUrl(), NEW_CONFIG_CONTROL_FILE);
        return controlFile;
    }

    /**
     * Builds the data service from the fetched control file and the given services.
     */
    private static TranscriptionistDataService createPacsTranscriptionistDataService(
            TranscriptionistDataServiceUser transcriptionistDataServiceUser,
            String pacsIdentifier,
            Future<ControlFile> controlFile,
            DictionaryServices1 dictionaryService,
            PacsTranscriptionistWorkflowService workflowServices,
            PacsTranscriptionistWorklistService worklistService,
            PacsTranscriptionistReportTemplateService templateService)
            throws InterruptedException, ExecutionException, ControlFileException,
            FatalInitializationException {

        // Blocks until the background fetch finishes. Interruption and task failure propagate to
        // the public factory, which translates them.
        ControlFile controlFileObject = controlFile.get();
        // The checks run in a fixed order: control file, then workflow, then worklist. Only the
        // first missing piece is reported.
        if (controlFileObject == null) {
            throw new FatalInitializationException("Could not get the control file.");
        }
        if (workflowServices == null) {
            throw new FatalInitializationException("Could not get TranscriptionistWorkflowService1");
        }
        if (worklistService == null) {
            throw new FatalInitializationException("Could not get TranscriptionistWorklistService1");
        }

        DebugUtilities.printTrace("InteleWorklist control file, see: " + controlFileObject.getFilename()
                + " for more info.");
        // The second argument tells whether the default DebugManager accepts the DEBUG key.
        String controlFileLog = controlFileObject.logString("TRANSCRIPTIONISTWORKLIST",
                DebugManager.getDefault().isKeyAccepted("DEBUG"));
        DebugUtilities.printTrace("Printing out the content of the TranscriptionistWorklist control file:"
                + controlFileLog);

        // Calling get() again on the completed Future returns the same result without fetching a
        // second time.
        DefaultTranscriptionistWorklistSiteConfiguration siteConfiguration =
                DefaultTranscriptionistWorklistSiteConfiguration.create(controlFile.get());

        return new PacsTranscriptionistDataService(transcriptionistDataServiceUser, pacsIdentifier, siteConfiguration,
                dictionaryService, workflowServices, worklistService, templateService);
    }

    /**
     * Returns null when the server rejects the dictionary client. Otherwise it returns a wrapper
     * that opens a new client on every call.
     */
    private static DictionaryServices1 createDictionaryService(final SessionInfoProvider sessionInfoProvider) {
        try {
            // The client created here is discarded. It only probes whether the server accepts the
            // dictionary protocol.
            DictionaryServiceClient.createDictionaryClient(sessionInfoProvider.getBaseUrl(),
                    sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
        } catch (ServiceException e) {
            DebugUtilities.printTrace("DictionaryServices1 is not supported on this server.");
            checkAndWarnIfServiceIsRunning(e);
            return null;
        }

        // Each call reads the base URL, username and session ID from the provider afresh, so it
        // uses whatever session the provider reports at that moment.
        return new DictionaryServices1() {
            @Override
            public DictionaryData getDictionaryData() throws ServiceException {
                return DictionaryServiceClient.createDictionaryClient(sessionInfoProvider.getBaseUrl(),
                        sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId()).getDictionaryData();
            }
        };
    }

    /**
     * Returns null when the version-1 client cannot be created. Otherwise it records which major
     * versions the server's client implements.
     */
    private static PacsTranscriptionistReportTemplateService createPacsTemplateService(
            SessionInfoProvider sessionInfoProvider) {
        TranscriptionistReportTemplateService1 templateClient;
        try {
            templateClient = createTemplateClient1(sessionInfoProvider);
        } catch (ServiceException e) {
            DebugUtilities.printTrace("TranscriptionistReportTemplateService1 is not supported on this server.");
            checkAndWarnIfServiceIsRunning(e);
            return null;
        }

        // If the probed client also implements version 2, the set becomes {1, 2} and
        // getTemplateService2 returns the service. Otherwise the set stays {1} and that getter
        // returns null.
        HashSet supportedMajorVersions = new HashSet();
        supportedMajorVersions.add(1 /* All implement version 1. */);
        if (templateClient instanceof TranscriptionistReportTemplateService2) {
            supportedMajorVersions.add(2);
        } else {
            DebugUtilities.printTrace("TranscriptionistReportTemplateService2 version 2"
                    + " is not available on this server. Doc models won't be available.");
        }
        return new PacsTranscriptionistReportTemplateService(sessionInfoProvider, supportedMajorVersions);
    }


    private static TranscriptionistReportTemplateService1 createTemplateClient1(
            SessionInfoProvider sessionInfoProvider) throws ServiceException {
        return TranscriptionistReportTemplateClient.createTranscriptionistReportTemplateClient(
                sessionInfoProvider.getBaseUrl(),
                sessionInfoProvider.getUsername(), sessionInfoProvider.getSessionId());
    }

    /**
     * UnsupportedProtocolException only means the server lacks the protocol, so it gets no extra
     * output. Any other ServiceException is printed with a hint that the web app may not be
     * running.
     */
    public static void checkAndWarnIfServiceIsRunning(ServiceException e) {
        if (!(e instanceof UnsupportedProtocolException)) {
            DebugUtilities.printException("Unexpected exception. Is the transcription worklist service web app running?"
                    , e);
        }
    }
}
