/*
 * Sends one pipe-delimited text line about an order to an external dictation service over a new
 * TCP connection each time a dictation is opened. openDictationHook passes the user, system label,
 * host and port to writeMessage, which runs doWriteMessage under CallableUtilities with a handler
 * that shows an error dialog and logs the failure. doWriteMessage queries the order, formats it
 * through buildMessage and its field helpers, then connects, writes and closes. Two static
 * builders, one for IDS and one for MedInformatix, read a host and port from preferences, reject a
 * blank hostname, and share buildSimpleTcpDictationSystem to assemble the instance.
 */
package com.syrobex.rwl.integration;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

public class SimpleTcpDictationSystem extends ThirdPartyDictationSystem {
    /**
     * Created when the class loads. Each builder fixes its DictationSystemEnum and reads its own
     * preference pair for host and port.
     */
    public static final DictationSystemBuilder IDS_BUILDER = createIDSBuilder();
    public static final DictationSystemBuilder MEDINFORMATIX_BUILDER = createMedInformatixBuilder();

    /**
     * Read once in the constructor, so every message carries the user the data service reported
     * when this instance was built.
     */
    private final String mUsername;
    private final String mHost;
    private final int mServicePort;

    /**
     * Audio is finalized through a NoAudioTransferManager built from the same service and audit
     * sender. Host and port are stored as given; any check on them happens in the builders.
     */
    SimpleTcpDictationSystem(DictationSystemEnum systemType, WorklistDataService service,
            WorklistAuditSender auditSender, WorklistErrorList errorList, LocalOrderStateTracker tracker,
            NextOrderCommand nextOrderCommand, PreferenceNodeInterface audioPrefs, DictationSystemPreferences prefs,
            ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, String host, int servicePort,
            SessionIdTracker sessionIdTracker) {
        super(systemType, service, errorList, tracker, nextOrderCommand, audioPrefs, prefs, new DictationFinalizer(
                new NoAudioTransferManager(service, auditSender)), synchronizationStrategy,
                sessionIdTracker);
        mHost = host;
        mServicePort = servicePort;
        // This has to come after the super call, because getWorklistDataService reads state that
        // the superclass constructor sets.
        mUsername = getWorklistDataService().getUser().getUsername();
    }

    @Override
    protected void openDictationHook(UniversalWorkflowItemId orderId) {
        // The universal id is converted to a WorkflowItemId because the message fields and the
        // order query use its accession number and patient id.
        writeMessage(mUsername, getDictationSystemType().getLabel(), mHost, mServicePort,
                WorklistOrderUtils.convert(orderId), getWorklistDataService());
    }

    /**
     * The order is looked up by accession number only, without reports. A missing order throws
     * IllegalStateException before any socket is opened.
     */
    private static String createMessage(String username, WorkflowItemId itemId, WorklistDataService service) {
        WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(service.getWorklistService(),
                itemId.getAccessionNumber());
        if (order == null) {
            throw new IllegalStateException("Unable to query order " + itemId);
        }
        return buildMessage(username, itemId, order);
    }

    /*
     * username <|> accession number <|> modality <|> last name ^ first name
     * ^ middle name <|> patient id <|> site code <|> description
     */
    static String buildMessage(String username, WorkflowItemId orderId, WorklistOrder order) {
        StringBuilder stringBuilder = new StringBuilder();

        // Fields are joined with a single '|' and the line ends in CRLF. For example: user u1,
        // accession A100, modality CT, name LAST^FIRST, patient P7, no site code and description
        // CT HEAD give "u1|A100|CT|LAST^FIRST|P7||CT HEAD\r\n". A null username, accession or
        // patient id is appended as the text "null", while the helpers return empty strings for
        // missing data.
        stringBuilder.append(username).append('|')
                .append(orderId.getAccessionNumber()).append('|')
                .append(getModality(order)).append('|')
                .append(getXcnEncodedPatientName(order)).append('|')
                .append(orderId.getPatientId()).append('|')
                .append(getSiteCode(order)).append('|')
                .append(getDescription(order)).append("\r\n");

        return stringBuilder.toString();
    }

    private static String getDescription(WorklistOrder order) {
        // Takes the non-null, distinct study descriptions of all requested procedures and joins
        // them with ", ".
        Collection<WorklistRequestedProcedure> requestedProcedures = order.getRequestedProcedures();
        Collection<String> descriptions = ExtractorUtilities.collectNonNullDistinctValues(
                WorklistRequestedProcedure.StudyDescription, requestedProcedures);
        return StringJoin.collectionJoin(descriptions, ", ");
    }

    private static String getSiteCode(WorklistOrder order) {
        String organizationCode = order.getProperty(WorklistOrder.OrganizationCode);
        // Returns an empty string for a missing organization code, so the site field is empty
        // rather than "null".
        return organizationCode == null ? "" : organizationCode;
    }

    /**
     * Builds LAST^FIRST or LAST^FIRST^MIDDLE in upper case, and returns an empty string when the
     * patient or name is missing. A null last or first name gives an empty part.
     */
    private static String getXcnEncodedPatientName(WorklistOrder order) {
        WorklistPatient patient = order.getProperty(WorklistOrder.Patient);
        if (patient == null) { return ""; }

        WorklistPersonName patientName = patient.getProperty(WorklistPatient.PatientName);
        if (null == patientName) { return ""; }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringUtils.defaultString(patientName.getLastName()).toUpperCase()).append("^");
        stringBuilder.append(StringUtils.defaultString(patientName.getFirstName()).toUpperCase());
        // The middle part is added only when the middle name is not blank, so no trailing caret
        // appears. For example: last "Roe", first null, middle " " gives "ROE^". toUpperCase uses
        // the default locale.
        if (false == StringCheck.isStringBlank(patientName.getMiddleName())) {
            stringBuilder.append("^").append(patientName.getMiddleName().toUpperCase());
        }
        return stringBuilder.toString();
    }

    private static String getModality(WorklistOrder order) {
        Collection<WorklistRequestedProcedure> procedures = order.getRequestedProcedures();
        // A HashSet merges modalities across every scheduled step of every procedure. Steps CT, MR
        // and CT give two values, joined in hash iteration order rather than step order.
        Set<String> result = new HashSet<>();
        for (WorklistRequestedProcedure procedure : procedures) {
            Collection<WorklistScheduledProcedureStep> procedureSteps = procedure.getScheduledProcedureSteps();
            result.addAll(ExtractorUtilities.collectNonNullDistinctValues(WorklistScheduledProcedureStep.Modality,
                    procedureSteps));
        }
        return StringJoin.collectionJoin(result, ", ");
    }

    /**
     * The parameters are final so that the anonymous Callable and CallAdapter can capture them.
     * Exceptions from doWriteMessage reach handleException instead of the caller.
     */
    private static void writeMessage(final String username, final String dictationSystemName, final String serviceHost,
            final int servicePort, final WorkflowItemId itemId, final WorklistDataService service) {
        CallableUtilities.execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                doWriteMessage(username, dictationSystemName, serviceHost, servicePort, itemId, service);
                return null;
            }
        }, new CallAdapter() {
            @Override
            public void handleException(Exception e) {
                // The dialog has no parent component and uses DEFAULT_OPTION with ERROR_MESSAGE,
                // so it shows a single acknowledge button. Its return value is ignored.
                MultiMonitorOptionDialog.showConfirmDialog(null,
                        "Could not connect to " + dictationSystemName + " for Accession number " + itemId.getAccessionNumber() + "\nBefore dictating, make sure MelvaVo and " + dictationSystemName + " are showing the same order.",
                        "Connection Problem",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.ERROR_MESSAGE);
                DebugManager.getDefault().printException("Failed to send message to " + dictationSystemName + ".", e);
            }
        }, Invoker.EVENT_THREAD_INVOKER);
    }

    static void doWriteMessage(String username, String dictationSystemName, String serviceHost, int servicePort,
            WorkflowItemId itemId, WorklistDataService service) throws Exception {

        // The message is built before connecting, so a failed order query never opens a
        // connection.
        String message = createMessage(username, itemId, service);
        DebugManager.getDefault().printTrace("Sending message to " + dictationSystemName + " " + message);

        Socket socket = null;
        try {
            // An unknown host makes InetAddress.getByName throw. A port outside 0–65535 makes
            // InetSocketAddress throw IllegalArgumentException. Both are caught below and wrapped.
            SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(serviceHost), servicePort);
            DebugManager.getDefault().printTrace("Trying to connect to " + dictationSystemName + " service...");
            // new Socket(String, int) resolves the host name from the resolved address again and
            // connects immediately, blocking until it succeeds or fails.
            socket = new Socket(((InetSocketAddress) socketAddress).getHostName(),
                    ((InetSocketAddress) socketAddress).getPort());
            DebugManager.getDefault().printTrace("Connected to " + dictationSystemName + " service @" + serviceHost + ", port " + servicePort);

            // The PrintWriter has no autoflush, so the text is sent when close flushes it. Closing
            // the socket's output stream also closes the socket. println appends the platform line
            // separator after the CRLF the message already ends with.
            PrintWriter writer = new PrintWriter(socket.getOutputStream());
            writer.println(message);
            writer.close();
        } catch (Throwable e) {
            // Every Throwable, including Errors, is wrapped in a checked Exception, so the
            // CallAdapter in writeMessage receives all failures.
            throw new Exception(e);
        } finally {
            // The finally block always attempts to close the socket. A failure to close is only
            // logged, so it never replaces the exception thrown above.
            try {
                if (null != socket) {
                    socket.close();
                }
            } catch (IOException e) {
                DebugManager.getDefault().printException("Failed to close the socket.", e);
            }
        }
    }

    private static DictationSystemBuilder createIDSBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemEnum.IDS) {

            @Override
            public SimpleTcpDictationSystem buildDictationSystem(DictationSystemParameters parameters,
                    DictationSystemPreferenceParameters prefParameters) throws DictationSystemInitializationException {

                String hostname = prefParameters.getIdsHostname();
                int hostPort = prefParameters.getIdsHostPort();

                // A null, empty or whitespace-only hostname stops construction. The port is passed
                // on without any check.
                if (StringUtils.isBlank(hostname)) {
                    throw new DictationSystemInitializationException("IDS hostname not defined");
                }
                return buildSimpleTcpDictationSystem(DictationSystemEnum.IDS, parameters, hostname, hostPort);
            }
        };
    }

    private static DictationSystemBuilder createMedInformatixBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemEnum.MEDINFORMATIX) {

            @Override
            public SimpleTcpDictationSystem buildDictationSystem(DictationSystemParameters parameters,
                    DictationSystemPreferenceParameters prefParameters) throws DictationSystemInitializationException {
                String hostname = prefParameters.getMedInformatixHostname();
                int hostPort = prefParameters.getMedInformatixHostPort();

                // Uses the same rule as the IDS builder: a blank hostname fails, and the port is
                // passed through unchecked.
                if (StringUtils.isBlank(hostname)) {
                    throw new DictationSystemInitializationException("MedInformatix hostname not defined");
                }
                return buildSimpleTcpDictationSystem(DictationSystemEnum.MEDINFORMATIX, parameters, hostname, hostPort);
            }
        };
    }

    static SimpleTcpDictationSystem buildSimpleTcpDictationSystem(DictationSystemEnum systemType,
            DictationSystemParameters parameters, String host, int port) {

        // Every instance uses manual synchronization, driven by the third-party dictation mediator
        // from the factory parameters.
        ManualSynchronizationStrategy synchronizationStrategy = new ManualSynchronizationStrategy(
                parameters.getThirdPartyDictationMediator());

        // The remaining collaborators come straight from the shared factory parameters, and only
        // the system type, host and port differ between the two builders.
        return new SimpleTcpDictationSystem(
                systemType,
                parameters.getService(),
                parameters.getAuditSender(),
                parameters.getErrorList(),
                parameters.getTracker(),
                parameters.getNextOrderCommand(),
                parameters.getAudioGuiPreferencesRoot(),
                parameters.getDictationSystemPreferences(),
                synchronizationStrategy,
                host,
                port,
                parameters.getSessionIdTracker());
    }
}
