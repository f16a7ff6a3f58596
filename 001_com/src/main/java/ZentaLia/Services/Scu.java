/*
 * Generic DICOM service class user that opens a TCP socket, negotiates an association for one
 * abstract syntax, and later releases and closes it. associate connects the socket created in the
 * constructor and proposes one presentation context offering only the preferred transfer syntax.
 * On acceptance it picks the presentation context id that subclasses send on. Refusals are
 * recorded in mErrorDetails and logged through the debug object.
 */
package ZentaLia.Services;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.Abort;
import com.archimed.dicom.network.Acknowledge;
import com.archimed.dicom.network.Association;
import com.archimed.dicom.network.Reject;
import com.archimed.dicom.network.Request;
import com.archimed.dicom.network.Response;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.logging.Debug;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Scu is a generic DICOM service class user used to communicate with a DICOM
 * service. Child classes implement the specific services.
 */
public class Scu implements Cancellable {
    private static final String mDebugKey = "Scu";

    /**
     * Status codes shared with subclasses; mStatusCodes maps most of them to text.
     */
    protected static final Integer DATASET_TYPE_NO_DATA = new Integer(0x0101);
    protected static final Integer OUT_OF_RESOURCES_SYSTEM_FAILURE = new Integer(0xA701);
    protected static final Integer OUT_OF_RESOURCES_SUB_OPERATION = new Integer(0xA702);
    protected static final Integer SEARCH_IDENTIFIER_NOT_MATCH = new Integer(0xA900);
    protected static final Integer UNABLE_TO_PROCESS_REQUEST_0 = new Integer(0xC000);
    protected static final Integer UNABLE_TO_REQUEST_REQUEST_1 = new Integer(0xC001);
    protected static final Integer CANCEL_REQUEST = new Integer(0xFE00);

    protected static final Integer SUB_OPERATIONS_COMPLETE_WITH_FAIL = new Integer(0xB000);
    protected static final Integer SUCCESS = new Integer(0x0000);
    protected static final Integer PENDING_SUB_OPERATIONS = new Integer(0xFF00);
    protected static final Integer PENDING_SUB_OPERATIONS_WITH_WARNING = new Integer(0xFF01);
    /**
     * These are static, so the message id and the negotiation settings are shared by every Scu
     * instance.
     */
    protected static int mMessageId = 88;
    protected static int mMaxPdu = 0;
    protected static int mPreferredTransferSyntax = 8193;
    /**
     * The array is built once from the initial preferred syntax, so reassigning
     * mPreferredTransferSyntax later does not change what is proposed.
     */
    protected static int[] mTransferSyntaxArray = { mPreferredTransferSyntax };

    protected static Hashtable mStatusCodes = new Hashtable();

    static {
        mStatusCodes.put(OUT_OF_RESOURCES_SYSTEM_FAILURE, "Out Of Resources - System failure");
        mStatusCodes.put(OUT_OF_RESOURCES_SUB_OPERATION, "Out Of Resources - Sub-operation Cannot be performed");
        mStatusCodes.put(SEARCH_IDENTIFIER_NOT_MATCH, "Search Identifier does not match SOP class");
        mStatusCodes.put(UNABLE_TO_PROCESS_REQUEST_0, "Unable to process request - Data set cannot be parsed into elements");
        mStatusCodes.put(UNABLE_TO_REQUEST_REQUEST_1, "Unable to process request");
        mStatusCodes.put(CANCEL_REQUEST, "Matching terminated due to Cancel Request");
        mStatusCodes.put(SUB_OPERATIONS_COMPLETE_WITH_FAIL, "Sub-operations complete with one or more failures");
        mStatusCodes.put(SUCCESS, "Success");
        mStatusCodes.put(PENDING_SUB_OPERATIONS, "Pending sub-operations");
    }

    protected String mHost;
    protected int mPort;
    protected String mCalledAe;
    protected String mCallingAe;

    /**
     * Set by associate on acceptance; VerifyScu sends its echo request in this context.
     */
    protected int mPresentationContextId;
    protected Association mAssociation;
    protected Request mRequest;
    protected Debug mDebug = new Debug();
    /**
     * Cleared after a successful associate or release, and set to a message when an association is
     * refused.
     */
    protected String mErrorDetails = "";

    protected int mSubOperationCounter = 0;

    /**
     * Volatile because cancel can close and null it from another thread; associate copies it to a
     * local before use.
     */
    private volatile Socket mSocket = null;
    private int mConnectionTimeout = 0;

    public Scu(DicomConnectionParameters connectionParameters) {
        this(connectionParameters.getHost(), connectionParameters.getPort(), connectionParameters.getCalledAe(),
                connectionParameters.getCallingAe());
    }

    public Scu(String host, int port, String calledAe, String callingAe) {
        mHost = host;
        mPort = port;
        mCalledAe = calledAe;
        mCallingAe = callingAe;

        // One unconnected socket per instance. close nulls it, and a java.net.Socket cannot be
        // connected twice, so each instance associates at most once.
        mSocket = new Socket();
    }

    public void setDebug(Debug debug) {
        mDebug = debug;
        mDebug.print(mDebugKey, "Scu initialized with Host = " + mHost + ", Port = " + mPort + ", CalledAe = " + mCalledAe
                + ", CallingAe = " + mCallingAe);
    }

    public String getErrorDetails() {
        return mErrorDetails;
    }

    public int getNumberOfSubOperations() {
        return mSubOperationCounter;
    }

    protected boolean associate(int iApplicationClass) throws IOException, IllegalValueException, UnknownUIDException {
        // Resolving the host can throw UnknownHostException before any connection is attempted.
        InetSocketAddress saddr = new InetSocketAddress(InetAddress.getByName(mHost), mPort);
        Socket s = mSocket;
        // null after close or cancel, so a closed instance reports failure without connecting.
        if (s == null) {
            return false;
        }
        // Blocks for at most mConnectionTimeout milliseconds, or without limit when it is zero.
        s.connect(saddr, mConnectionTimeout);

        mAssociation = new Association(s.getInputStream(), s.getOutputStream());
        mAssociation.setImplementationVersionName("IMS4-9-1-P153");
        mAssociation.setImplementationClassUID("1.2.840.114202.5.3.1");

        mRequest = new Request();
        mRequest.setCalledTitle(mCalledAe);
        mRequest.setCallingTitle(mCallingAe);
        mRequest.setMaxPduSize(mMaxPdu);
        // Proposes exactly one presentation context: the requested abstract syntax with an array
        // that holds only the preferred transfer syntax.
        mRequest.addPresentationContext(iApplicationClass, mTransferSyntaxArray);
        mDebug.print(mDebugKey, mRequest.toString());

        mAssociation.sendAssociateRequest(mRequest);

        Response response = null;
        try {
            response = mAssociation.receiveAssociateResponse();
            // Only an Acknowledge yields true; a Reject, an Abort or any other response stores a
            // message in mErrorDetails and yields false.
            if (response instanceof Acknowledge) {
                Acknowledge accept = (Acknowledge) response;
                mDebug.print(mDebugKey, "Association accepted: " + accept.toString());
                List usablePresentationContexts = getUsablePresentationContextIndices(accept, iApplicationClass);
                mPresentationContextId = getPresentationContextId(usablePresentationContexts, accept);
                mDebug.print(mDebugKey, "Using mPresentationContextId = " + mPresentationContextId);
                mErrorDetails = "";
                return true;
            } else if (response instanceof Reject) {
                Reject reject = (Reject) response;
                mErrorDetails = "Association rejected: " + reject.toString();
                mDebug.printError(mErrorDetails);
                return false;
            } else if (response instanceof Abort) {
                Abort abort = (Abort) response;
                mErrorDetails = "Association aborted: " + abort.toString();
                mDebug.printError(mErrorDetails);
                return false;
            } else {
                mErrorDetails = "Unknown association type: " + response.toString();
                mDebug.printError(mErrorDetails);
                return false;
            }
        } finally {
            response = null;
            // The request is dropped whatever the outcome, so getPresentationContextId and
            // getUsablePresentationContextIndices work only inside this call.
            mRequest = null;
        }
    }

    /**
     * Uses the request id of the first usable index as a fallback. It then scans the accepted
     * contexts for one whose id matches a usable request id and whose transfer syntax equals the
     * preferred one, and takes the first match. Example: usable indices [0] with request id 1 at
     * index 0 and an accepted context 1 with the preferred syntax give 1. With a different syntax
     * the fallback 1 is still returned. Element 0 is read unconditionally, so the list must not be
     * empty.
     */
    protected int getPresentationContextId(List usablePresentationContexts, Acknowledge accept) {
        int presentationContextId = mRequest.getID(((Integer) usablePresentationContexts.get(0)).intValue());

        OUTER: for (int i = 0; i < usablePresentationContexts.size(); i++) {
            for (int j = 0; j < accept.getPresentationContexts(); j++) {
                if (accept.getID(j) == mRequest.getID(((Integer) usablePresentationContexts.get(i)).intValue())) {
                    if (accept.getTransferSyntax(j).getConstant() == mPreferredTransferSyntax) {
                        presentationContextId = accept.getID(j);
                        break OUTER;
                    }
                }
            }
        }

        return presentationContextId;
    }

    /**
     * Returns request indices, not context ids, of the proposed contexts for the given abstract
     * syntax that the accept lists with result 0. Example: if request index 0 has id 1 and the
     * accept reports id 1 with result 0, the list is [0]. Any non-zero result leaves that index
     * out.
     */
    protected List getUsablePresentationContextIndices(Acknowledge accept, int iApplicationClass) {
        List usablePresentationContexts = new ArrayList();
        for (int i = 0; i < mRequest.getPresentationContexts(); i++) {
            if (mRequest.getAbstractSyntax(i).getConstant() == iApplicationClass) {
                for (int j = 0; j < accept.getPresentationContexts(); j++) {
                    if (mRequest.getID(i) == accept.getID(j)) {
                        if (accept.getResult(j) == 0) {
                            usablePresentationContexts.add(new Integer(i));
                        }
                    }
                }
            }
        }
        return usablePresentationContexts;
    }

    /**
     * Exceptions from Socket.close are ignored and the field is nulled in every case, so repeated
     * calls have no further effect.
     */
    protected void close() {
        try {
            Socket s = mSocket;
            if (s != null) {
                s.close();
            }
        } catch (Exception exception) {
        }
        mSocket = null;
    }

    /**
     * Sends a release request and waits for the response only when an association exists. The
     * socket is closed in the finally block even if either step throws. If an exception
     * propagates, mAssociation stays set; on normal exit the method returns true with the error
     * details cleared.
     */
    protected boolean release() throws IOException, IllegalValueException {
        try {
            if (mAssociation != null) {
                mDebug.print(mDebugKey, "Sending release request");
                mAssociation.sendReleaseRequest();
                mAssociation.receiveReleaseResponse();
                mDebug.print(mDebugKey, "Received release response");
                mAssociation = null;
            }
        } finally {
            close();
        }

        mErrorDetails = "";
        return true;
    }

    /**
     * Always throws: a DicomException is rethrown as it is, and anything else is wrapped in a new
     * DicomException that carries the cause's message and the cause.
     */
    public static void throwDicomException(Exception cause) throws DicomException {
        if (cause instanceof DicomException) {
            throw (DicomException) cause;
        }
        DicomException e = new DicomException(cause.getMessage());
        e.initCause(cause);
        throw e;
    }

    /**
     * Cancels the SCU, meaning that the connection to the PACS should be closed
     * and that the blocked thread (if any) should be unblocked. The removal of
     * the opened resources causes the blocked thread to raise an exception.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void cancel() {
        close();
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": Host = " + mHost + ", Port = " + mPort + ", CalledAe = " + mCalledAe
                + ", CallingAe = " + mCallingAe;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    /**
     * Only the connect call in associate reads this value, so it must be set before associate to
     * take effect.
     */
    public void setConnectionTimeout(int connectionTimeout) {
        mConnectionTimeout = connectionTimeout;
    }

}
