/*
 * Verification client built on Scu. pingWithMessage associates with the peer, sends one echo
 * request on the negotiated presentation context, and checks that the reply status equals SUCCESS.
 * Each failure becomes a short message that is logged with its exception through the default debug
 * manager and returned; success returns null. ping reduces that outcome to a boolean.
 */
package ZentaLia.Services;

import StringUtilities.StringCheck;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;
import com.archimed.dicom.network.DimseUtil;
import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.net.UnknownHostException;

public class VerifyScu extends Scu {
    public VerifyScu(DicomConnectionParameters connectionParameters) {
        this(connectionParameters.getHost(), connectionParameters.getPort(), connectionParameters.getCalledAe(),
                connectionParameters.getCallingAe());
    }

    public VerifyScu(String host, int port, String calledAe, String callingAe) {
        super(host, port, calledAe, callingAe);
        // Replaces the Debug object that Scu creates with the shared default one.
        mDebug = DebugManager.getDefault();
    }

    /**
     * Pings this SCU and return whether it succeeded.
     */
    public boolean ping() {
        String result = pingWithMessage();
        // Depends on pingWithMessage returning null on success and non-blank text on every
        // failure.
        return StringCheck.isStringBlank(result);
    }

    /**
     * Pings the peer of this SCU and returns an error message if it fails
     * 
     * @return null if successful or error message if a problem occurred
     */
    public String pingWithMessage() {
        int echoResult = 0;

        try {
            // A refused association comes back as text; network and protocol exceptions are turned
            // into messages by the handlers below.
            String error = associate();
            if (!StringCheck.isStringBlank(error)) {
                return error;
            }
        } catch (UnknownHostException e) {
            return logException("Invalid hostname: " + mHost + ".", e);
        } catch (IOException e) {
            return logException("Could not connect to: " + mHost + ":" + mPort + ".", e);
        } catch (IllegalValueException e) {
            // This exact library message is reported as an unrecognised workstation AE title; any
            // other IllegalValueException gets the generic association message.
            if (e.getMessage().equals("first byte of PDATA-PDU not 0x04 but '-1'")) {
                return logException(
                        "Workstation AE title not recognized by the server. Verify the AE Title configurations above, and on the server.",
                        e);
            } else {
                return logException("Could not form an association.", e);
            }
        } catch (UnknownUIDException e) {
            return logException("Could not form an association.", e);
        }

        mDebug.printTrace("Sending echo request..");
        try {
            DicomObject echoRequest = DimseUtil.createEchoRequest(new Integer(mMessageId), new Integer(0x1001));
            mAssociation.sendInPresentationContext(mPresentationContextId, echoRequest, null);
            DicomObject response = mAssociation.receiveCommand();
            // The integer read from the reply command is compared with SUCCESS below.
            echoResult = response.getI(9);
        } catch (IllegalValueException e) {
            return logException("Communications error.", e);
        } catch (DicomException e) {
            return logException("Communications error.", e);
        } catch (UnknownUIDException e) {
            return logException("Communications error.", e);
        } catch (IOException e) {
            return logException("Communications error.", e);
        }

        mDebug.printTrace("Received echo response, status: " + echoResult);
        // Any status other than SUCCESS, including pending codes, is reported as unknown.
        if (echoResult != SUCCESS.intValue()) {
            return "Received unknown status: " + echoResult;
        }

        return null;
    }

    /**
     * Widens Scu.close from protected to public so that code outside the package can close the
     * socket.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Logs the exception and returns the same message, so each catch block can return it directly.
     */
    private String logException(String message, Exception e) {
        DebugManager.getDefault().printException(message, e);
        return message;
    }

    /**
     * Calls Scu.associate with a fixed abstract syntax constant and turns a false result into a
     * message naming the called AE; exceptions pass through to pingWithMessage.
     */
    private String associate() throws IOException, IllegalValueException, UnknownUIDException {
        final boolean associated = associate(4097);
        if (!associated) {
            return "Association rejected by " + mCalledAe;
        }

        return null;
    }
}
