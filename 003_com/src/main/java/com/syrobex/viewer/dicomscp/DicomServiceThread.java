/*
 * Serves one accepted socket as a DICOM storage endpoint: it negotiates the association, then
 * loops reading DIMSE messages, answering C-ECHO with success, storing each C-STORE data set into
 * a series directory through DataProcessor and DicomStorageUpdater, and sending an A-ABORT for any
 * other command. setupAssociation must run first, because it sets mOutput, fills mTransferSyntaxes
 * from the accepted presentation contexts and installs the per-peer logger that getIdentifiedDebug
 * later returns. Every handler writes through AssociationIO and then flushes mOutput. The loop
 * ends on release, abort, an unexpected message, a null command or an exception, after which run
 * closes the socket and logs throughput gathered in the byte and time counters.
 */
package com.syrobex.viewer.dicomscp;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;

import TimeUtilities.StopWatch;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UIDEntry;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.Abort;
import com.archimed.dicom.network.Acknowledge;
import com.archimed.dicom.network.AssociationIO;
import com.archimed.dicom.network.Command;
import com.archimed.dicom.network.Dimse;
import com.archimed.dicom.network.DimseUtil;
import com.archimed.dicom.network.PresentationContext;
import com.archimed.dicom.network.Reject;
import com.archimed.dicom.network.ReleaseResponse;
import com.archimed.dicom.network.Request;
import com.archimed.dicom.network.Response;
import com.archimed.dicom.network.ResponsePolicy;
import com.archimed.dicom.network.ULServiceMessage;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.event.DicomStorageAssociationError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;

/**
 * A thread that accepts a link from someone to store DICOM objects.
 */
@SuppressWarnings("PMD.TooManyMethods")
public class DicomServiceThread extends Thread {

    /**
     * The timer key for the association.
     */
    private static final String TIMER_KEY = "Association";
    /**
     * Status put in C-ECHO responses and in C-STORE responses when storing completed without an
     * exception.
     */
    private static final int DICOM_SUCCESS_STATUS = 0;

    /**
     * C-STORE status used when storing fails with anything other than a DicomException, such as an
     * IOException or a mapper error.
     */
    private static final int DICOM_OUT_OF_RESOURCES_STATUS = 0xa700;

    /**
     * C-STORE status used when processing the data set throws a DicomException.
     */
    private static final int DICOM_CANNOT_UNDERSTAND = 0xc000;
    /**
     * Used both as the reader's maximum PDU length and as the size announced in the Acknowledge,
     * so the peer is told the same limit the reader applies.
     */
    private static final int MAX_PDU = 16384;

    /** Default transfer syntax (ImplicitVRLittleEndian) as a DICOM library UID constant. */
    private static final int DEFAULT_TRANSFER_SYNTAX = 8193;

    // DICOM library UID constants
    private static final int[] TRANSFER_SYNTAXES = {
        8193,
        8196
    };

    /**
     * Appended to the built-in abstract syntaxes at negotiation time, except entries whose key is
     * -1.
     */
    private static final CustomSOPClassEntries.CustomSOPClass[] CUSTOM_ACCEPTED_ABSTRACT_SYNTAXES = {
        CustomSOPClassEntries.BREAST_TOMOSYNTHESIS_IMAGE_STORAGE
    };

    // DICOM library UID constants
    private static final int[] ACCEPTED_ABSTRACT_SYNTAXES = {
        4097, 4118, 4178, 4179, 4176, 4177, 4119, 4121, 4131, 4122,
        4159, 4128, 4129, 4157, 4120, 4185, 4123, 4153, 4154, 4155,
        4156, 4151, 4152, 4165, 4161, 4162, 4163, 4164, 4166, 4167,
        4168, 4186, 4187
    };

    /**
     * Objects interacting with the disk file system on behalf of this thread.
     */
    private final DicomFileOperations mFileOperations = new DicomFileOperations();

    /**
     * The identified debug logger for this thread.
     */
    private Debug mIdentifiedDebug = null;

    /**
     * The accepted connection; run closes it in its finally block whatever the outcome.
     */
    private final Socket mSocket;

    /**
     * Assigned in setupAssociation; every io.write is followed by a flush of this stream so the
     * reply leaves any buffer before the thread goes back to reading.
     */
    private OutputStream mOutput;

    /**
     * Calling AE title exactly as received, possibly blank, whereas the identity used for logging
     * falls back to the client address.
     */
    private String mRemoteAeTitle;

    /**
     * Summed from DataProcessor after each store that finishes, and read only by
     * logConnectionStats.
     */
    private long mBytesWrittenToDisk = 0;

    /**
     * Summed alongside the byte count; zero when nothing was stored, which suppresses the rate
     * figures.
     */
    private long mDiskWriteTimeMillis = 0;

    /**
     * Started at the top of run and stopped in its finally block, so the time spans negotiation
     * through socket close.
     */
    private StopWatch mConnectionStopWatch = new StopWatch();

    /**
     * One pool shared by every StreamDicomObjectProducer created on this connection.
     */
    private final ByteBufferPool mBufferPool = new ByteBufferPool();

    /**
     * Maps presentation context ID to the accepted transfer syntax constant; filled only when the
     * association is acknowledged and read on each store.
     */
    private HashMap<Integer, Integer> mTransferSyntaxes = new HashMap<Integer, Integer>();

    /**
     * Create a new server thread.
     * @throws IOException on network error
     */
    public DicomServiceThread(Socket socket) throws IOException {
        // Low priority so receiving threads yield to other work in the process.
        setPriority(MIN_PRIORITY);

        mSocket = socket;
        // Runs on the thread that constructs this object, before the new thread starts, so each
        // connection sees freshly loaded settings.
        DicomScp.reloadConfiguration();
    }

    /**
     * The soul of the thread.
     */
    @Override
    //CHECKSTYLE.OFF: IllegalCatch THIS IS HOW THE THREAD LOGS FAILURES
    public void run() {
    //CHECKSTYLE.ON: IllegalCatch
        mConnectionStopWatch.start();
        try {
            // Returns null when the association was not acknowledged; the reply has already been
            // sent, so returning just reaches the finally that closes the socket.
            AssociationIO io = setupAssociation();
            // Fetched after setupAssociation because that call installs the per-peer logger as the
            // default.
            Debug debug = getIdentifiedDebug();

            if (io == null) {
                return;
            }

            // One iteration per DIMSE message; only a return or an exception leaves the loop.
            while (true) {
                debug.startTimer(TIMER_KEY, "Processing next request");

                try {
                    Dimse dimse = getNextCommand(io);
                    // Null means release, abort or a non-data message, each already answered or
                    // logged in getNextCommand.
                    if (dimse == null) {
                        return;
                    }
                    Command command = dimse.getCommand();
                    if (command == null) {
                        return;
                    }

                    int commandType = command.getCommandType();
                    debug.printElapsedTime(TIMER_KEY,
                        "Received next command: " + Integer.toHexString(commandType) + DimseUtil.getCommandName(commandType));

                    if (commandType == 48) {
                        // C-ECHO request
                        handleEchoRequest(io, dimse);
                    } else if (commandType == 1) {
                        // C-STORE request
                        handleStoreRequest(io, dimse);
                    } else {
                        // Any command other than C-ECHO or C-STORE gets an A-ABORT instead of a
                        // response DIMSE.
                        handleUnknownRequest(io, command);
                    }
                } finally {
                    // Printed on every iteration, including when a handler throws or the loop
                    // returns.
                    debug.printElapsedTime(TIMER_KEY, "Finished");
                }
            }

        } catch (Throwable exception) {
            // Catches Throwable, so errors as well as exceptions are reported under key
            // DICOM_SCP_7 instead of escaping the thread.
            DicomScp.notifyMajorOnlyOnce("Error while servicing connection " + getClientAddress(),
                exception, "DICOM_SCP_7");
        } finally {
            try {
                // Close the Socket associated with this thread.
                getIdentifiedDebug().printTrace("Closing connection to " + getClientAddress());
                // Reached on every exit path, including a rejected association and a failed first
                // read.
                mSocket.close();
            } catch (IOException exc) {
                DicomScp.notifyMajorOnlyOnce("Error closing connection " + getClientAddress(), exc, "DICOM_SCP_7");
            }

            mConnectionStopWatch.stop();

            logConnectionStats();

            // Still null if setupAssociation failed before initializeIdentifiedDebug, for example
            // when the first message was not a Request.
            if (mIdentifiedDebug != null) {
                mIdentifiedDebug.close();
            }
        }
    }

    private void logConnectionStats() {
        PrintfFormat format = new PrintfFormat("%.3f");
        // Example: 52428800 bytes written over 10 s total with 2 s spent writing gives 50.000 MB,
        // 5.000 MB/s overall and 25.000 MB/s to the spool.
        double megs = mBytesWrittenToDisk / 1024.0 / 1024.0;
        double totalSeconds = mConnectionStopWatch.getCumulativeTime() / 1000.0;
        double diskWriteSeconds = mDiskWriteTimeMillis / 1000.0;

        String diskWriteStats = "";

        // Guards the divisions; with no stored objects the disk time is 0 and only the MB total is
        // logged.
        if (diskWriteSeconds > 0 && totalSeconds > 0) {
            diskWriteStats = " at " + format.sprintf(megs / totalSeconds) + " MB/s." +
                    " Wrote to spool at " + format.sprintf(megs / diskWriteSeconds) + " MB/s.";
        }

        getIdentifiedDebug().printTrace("Received " + format.sprintf(megs) + " MB of data" + diskWriteStats);
    }

    private void handleUnknownRequest(AssociationIO io, Command command)
            throws IllegalValueException, IOException, IllegalArgumentException, DicomException {
        getIdentifiedDebug().printError("Unexpected command received (type " +
            Integer.toHexString(command.getCommandType()) + "). Aborting.");
        // The Abort is sent as a service-user abort with an unspecified reason; the loop then goes
        // on to the next read.
        io.write(new Abort(Abort.DICOM_UL_SERVICE_USER, Abort.REASON_NOT_SPECIFIED));

        mOutput.flush();
    }

    private void handleEchoRequest(AssociationIO io, Dimse dimse) throws DicomException, IllegalValueException, IOException {
        getIdentifiedDebug().printTrace("Handling echo request.");

        // Builds the reply from the request command and sends it on the same presentation context
        // with no data set.
        Command command = Command.createCEchoRes(dimse.getCommand(), DICOM_SUCCESS_STATUS);
        io.write(new Dimse(dimse.getPresentationContextId(), command, null));
        mOutput.flush();
    }

    private void handleStoreRequest(AssociationIO io, Dimse dimse) throws DicomException, IOException {
        Debug debug = getIdentifiedDebug();
        debug.printElapsedTime(TIMER_KEY, "Handling store request");

        // Every C-STORE gets a response on the request's presentation context, with this status
        // changed only by a caught failure, so the association continues after a bad instance.
        int status = DICOM_SUCCESS_STATUS;
        String affectedSopInstance = dimse.getCommand().getAffectedSOPInstance();
        try {
            processIntoSeriesDirectory(dimse);
        } catch (DicomException exception) {
            status = DICOM_CANNOT_UNDERSTAND;
            debug.printException("Unable to process into series directory", exception);
            // Besides logging, a DicomStorageAssociationError carrying the peer title, address and
            // SOP instance UID is sent through SignalThread.
            SignalThread.sendError(new DicomStorageAssociationError("DicomScp",
                    "Error receiving images from " + mRemoteAeTitle + ". Details: " + exception.getMessage(),
                    mRemoteAeTitle, getClientAddress(), affectedSopInstance,
                    11));
        } catch (Throwable exception) {
            status = DICOM_OUT_OF_RESOURCES_STATUS;
            // Reported under key DICOM_SCP_8 and also signalled through SignalThread with a
            // different code from the DicomException case.
            DicomScp.notifyMajorOnlyOnce("Error saving SOP instance " + affectedSopInstance, exception, "DICOM_SCP_8");
            SignalThread.sendError(new DicomStorageAssociationError("DicomScp",
                    "Error receiving images from " + mRemoteAeTitle + ". Details: " + exception.getMessage(),
                    mRemoteAeTitle, getClientAddress(), affectedSopInstance,
                    12));
        }

        // The response is derived from the request command, so it answers the SOP instance that
        // was sent.
        Command command = Command.createCStoreRes(dimse.getCommand(), status);
        Dimse responseDimse = new Dimse(dimse.getPresentationContextId(), command, null);
        debug.printDebug("Sending store response: " + (status == DICOM_SUCCESS_STATUS ? "success" : "out of resources"));
        io.write(responseDimse);
        mOutput.flush();
    }

    private void processIntoSeriesDirectory(Dimse dimse) throws IOException, DicomException, DicomStorageMapperException {
        // Closed in the finally block whether or not processing succeeds.
        InputStream dataSetInputStream = dimse.getDataSetInputStream();
        try {
            DataProcessor.DicomFileProvider fileProvider = new DataProcessor.SeriesDirectoryFileProvider(mFileOperations);
            DataProcessor dataProcessor = new DataProcessor(fileProvider, mRemoteAeTitle);
            // A context absent from the map falls back to the implicit VR little endian constant,
            // with a warning naming the context ID.
            Integer transferSyntax = mTransferSyntaxes.get(dimse.getPresentationContextId());
            if (transferSyntax == null) {
                getIdentifiedDebug().printWarning("Using default ImplicitVRLittleEndian since the dimse's presentation context: " +
                        dimse.getPresentationContextId() + " does not have any associated transfer syntax.");
                transferSyntax = DEFAULT_TRANSFER_SYNTAX;
            }
            // The producer streams the data set through the shared buffer pool into dataProcessor,
            // which writes the file and keeps the parsed header.
            StreamDicomObjectProducer dicomObjectProducer = new StreamDicomObjectProducer(dataSetInputStream, mBufferPool, transferSyntax);
            dicomObjectProducer.processDicomObject(dataProcessor);
            DicomObject dcm = dataProcessor.getDicomHeader();
            // The header, the file the provider chose for it, its series directory and the spool
            // root are handed to DicomStorageUpdater to record the new instance.
            DicomStorageUpdater.getInstance().installNewSop(dcm, fileProvider.getFile(dcm),
                    mFileOperations.getSeriesDirectory(dcm), mFileOperations.getBaseSpoolDirectory());
            // Counters grow only when installation succeeded, since any exception skips these
            // lines.
            mBytesWrittenToDisk += dataProcessor.getBytesWritten();
            mDiskWriteTimeMillis += dataProcessor.getDiskWriteTimeMillis();
        } finally {
            dataSetInputStream.close();
        }
    }

    private Dimse getNextCommand(AssociationIO io)
            throws IOException, IllegalValueException, DicomException, UnknownUIDException {
        Debug debug = getIdentifiedDebug();
        ULServiceMessage message = io.read();
        int messageType = message.getMessageType();

        // A release request is answered with a release response before the loop is told to stop.
        if (messageType == 1005) {
            // release request
            debug.printTrace("Received release request.");

            // send A_RELEASE_RP
            io.write(new ReleaseResponse());
            mOutput.flush();
            return null;
        } else if (messageType == 1007) {
            // abort
            debug.printTrace("Association aborted by peer.");
            return null;
        } else if (messageType != 1004) {
            // anything other than a data message
            debug.printError("Unexpected message received from peer: " + messageType);
            return null;
        }

        // Message type 1004 is the DIMSE data message and is cast to Dimse here.
        return (Dimse) message;
    }

    private AssociationIO setupAssociation() throws IOException, DicomException, IllegalValueException {
        DebugManager.getGlobalDefault().startTimer(TIMER_KEY);

        mOutput = mSocket.getOutputStream();
        // Input is buffered; output stays the raw socket stream kept in mOutput.
        InputStream input = new BufferedInputStream(mSocket.getInputStream());

        final AssociationIO io = new AssociationIO(input, mOutput);
        io.setMaxPduLength(MAX_PDU);

        // Get the first ULServiceMessage, which should be a Request
        Request request = (Request) io.read();

        // The remote title is stored before the blank check so mRemoteAeTitle keeps the raw value
        // while identity may become the client IP.
        String identity = request.getCallingTitle();
        mRemoteAeTitle = identity;
        if (StringCheck.isStringBlank(identity)) {
            identity = getClientAddress();
        }

        String message = "Received association request from " + identity + " " +
                mSocket.getInetAddress().getHostName() + "/" + getClientAddress();
        // Logged to the global default before the per-peer logger exists, and again to that logger
        // just after it is set up.
        DebugManager.getGlobalDefault().printTrace(message);

        initializeIdentifiedDebug(identity);
        Debug debug = getIdentifiedDebug();

        debug.printTrace(message);
        debug.printTrace("Request:\n" + request);

        // ResponsePolicy checks the request against the built-in plus custom abstract syntaxes and
        // TRANSFER_SYNTAXES and returns either an Acknowledge or another Response type.
        Response response = ResponsePolicy.prepareResponse(request, null, null,
            getAllAcceptedAbstractSyntaxes(), TRANSFER_SYNTAXES, true);

        if (response instanceof Acknowledge) {
            // Accept the association
            ((Acknowledge) response).setMaxPduSize(MAX_PDU);
        }

        // Send the response to the Request
        io.write(response);
        mOutput.flush();

        logAssociationResponse(debug, request, response);
        boolean accepted = response instanceof Acknowledge;

        if (accepted) {
            // Records each accepted context's ID with its chosen transfer syntax so
            // processIntoSeriesDirectory can decode data sets sent on it.
            for (int i = 0; i < ((Acknowledge) response).getPresentationContexts(); i++) {
                PresentationContext context = ((Acknowledge) response).getPresentationContext(i);
                mTransferSyntaxes.put(context.getID(), context.getAcceptedTS().getConstant());
            }
        } else {
            String errorMessage = getRejectErrorMessage(identity, request, response);
            // A rejected association is signalled with SOP instance "unknown", since no instance
            // has been sent yet.
            SignalThread.sendError(new DicomStorageAssociationError("DicomScp",
                    errorMessage.toString(), identity, getClientAddress(), "unknown",
                    10));
        }
        return accepted ? io : null;
    }

    private String getRejectErrorMessage(String identity, Request request, Response response) {
        // For each requested presentation context, records its abstract syntax and every proposed
        // transfer syntax, each tagged supported or not against this class's lists.
        StringBuffer requestedAbstractSyntaces = new StringBuffer("Request abstract syntaxes: ");
        StringBuffer proposedTransferSyntaxes = new StringBuffer("Proposed transfer syntaxes: ");
        for (int i = 0; i < request.getPresentationContexts(); ++i) {
            PresentationContext requestPresentationContext = request.getPresentationContext(i);
            UIDEntry abstractSyntax = requestPresentationContext.getAbstractSyntax();
            requestedAbstractSyntaces.append("[" + abstractSyntax.toString() + ":" + abstractSyntax.getName() + " - ");
            requestedAbstractSyntaces.append(isAbstractSyntaxSupported(abstractSyntax) ? "supported" : "not supported").append("]");
            @SuppressWarnings("unchecked")
            List<UIDEntry> proposedTSs = requestPresentationContext.getProposedTS();
            for (UIDEntry transferSyntax : proposedTSs) {
                proposedTransferSyntaxes.append("[" + transferSyntax.toString() + ":" + transferSyntax.getName() + " - ");
                proposedTransferSyntaxes.append(isTransferSyntaxSupported(transferSyntax) ? "supported" : "not supported").append("]");
            }
        }

        String rejectionIndicator = response instanceof Reject ? "rejected" : "aborded";
        // Result has the form "The association from X was rejected." followed by tab-indented
        // transfer syntax and abstract syntax lines.
        StringBuffer errorMessage = new StringBuffer("The association from " + identity + " was " + rejectionIndicator + ".\n\t");
        errorMessage.append(proposedTransferSyntaxes).append("\n\t").append(requestedAbstractSyntaces);
        return errorMessage.toString();
    }

    private boolean isAbstractSyntaxSupported(UIDEntry abstractSyntax) {
        // Compares library constants, so custom SOP classes count as supported when their key
        // appears in the combined list.
        int[] acceptedAbstractSyntaxes = getAllAcceptedAbstractSyntaxes();
        for (int i = 0; i < acceptedAbstractSyntaxes.length; ++i) {
            if (abstractSyntax.getConstant() == acceptedAbstractSyntaxes[i]) {
                return true;
            }
        }
        return false;
    }

    private boolean isTransferSyntaxSupported(UIDEntry transferSyntax) {
        for (int i = 0; i < TRANSFER_SYNTAXES.length; ++i) {
            if (transferSyntax.getConstant() == TRANSFER_SYNTAXES[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * For any non-Acknowledge response, logs the same syntax breakdown as the signalled error, but
     * with a generic caller name.
     */
    private void logAssociationResponse(Debug debug, Request request, Response response) {
        debug.printTrace("Sent association response:\n" + response);
        DebugManager.getGlobalDefault().printElapsedTime(TIMER_KEY, "Sent association response");
        if (!(response instanceof Acknowledge)) {
            String callingAeTitle = "this calling AE_TITLE";
            StringBuilder errorMessage = new StringBuilder(getRejectErrorMessage(callingAeTitle, request, response));
            errorMessage.append(" It MAY have to do with the transfer syntaxes proposed by the other party " +
                    "or to an unsupported abstract transfer syntax.");
            debug.printTrace(errorMessage.toString());
        }
    }

    /**
     * The logger is chosen by identity, so connections from the same AE title or address share one
     * log file, which is rotated first when DicomScp reports it needs it.
     */
    private void initializeIdentifiedDebug(String identity) {
        mIdentifiedDebug = DebugManager.getGlobalDefault().getIdentifiedDebug(identity);
        if (DicomScp.needDebugRotation(new File(mIdentifiedDebug.getFilename()))) {
            mIdentifiedDebug.printTrace("About to rotate thread log file");
            mIdentifiedDebug.moveExistingFile(true);
        }
        // Set this to be the global default, too
        DebugManager.setDefault(mIdentifiedDebug);
    }

    private String getClientAddress() {
        return mSocket.getInetAddress().getHostAddress();
    }

    private Debug getIdentifiedDebug() {
        return DebugManager.getDefault();
    }

    /**
     * Example: with the 33 built-in constants and one custom class with a real key the result has
     * 34 entries; with no usable custom keys the shared constant array itself is returned.
     */
    private static int[] getAllAcceptedAbstractSyntaxes() {
        List<Integer> customAcceptedAbstractSyntaxes = getCustomAcceptedAbstractSyntaxes();
        if (!customAcceptedAbstractSyntaxes.isEmpty()) {
          int[] result = new int[ACCEPTED_ABSTRACT_SYNTAXES.length + customAcceptedAbstractSyntaxes.size()];

          System.arraycopy(ACCEPTED_ABSTRACT_SYNTAXES, 0, result, 0, ACCEPTED_ABSTRACT_SYNTAXES.length);
          for (int i = 0; i < customAcceptedAbstractSyntaxes.size(); ++i) {
              result[ACCEPTED_ABSTRACT_SYNTAXES.length + i] = customAcceptedAbstractSyntaxes.get(i);
          }
          return result;
        }
        return ACCEPTED_ABSTRACT_SYNTAXES;
    }

    private static List<Integer> getCustomAcceptedAbstractSyntaxes() {
        List<Integer> result = Lists.newArrayList();
        for (CustomSOPClassEntries.CustomSOPClass currentClass : CUSTOM_ACCEPTED_ABSTRACT_SYNTAXES) {
            // A key of -1 marks a custom SOP class with no known library constant, so it is left
            // out of negotiation.
            int key = currentClass.getKey();
            // -1 means the custom SOP class has no known key
            if (key != -1) {
                result.add(key);
            }
        }
        return result;
    }
}
