package ZentaLia.Services;

import com.archimed.dicom.DicomException;

/**
 * A DIMSE response whose status is a failure or a warning: the status and the SOP class of the
 * request it answers.
 */
public class DimseException extends DicomException {
    private final String mRequestedSopClassUid;
    private final int mStatus;

    public DimseException(String message, String requestedSopClassUid, int status) {
        super(message + " (status 0x" + Integer.toHexString(status) + ")");
        mRequestedSopClassUid = requestedSopClassUid;
        mStatus = status;
    }

    public String getRequestedSopClassUid() {
        return mRequestedSopClassUid;
    }

    public int getStatus() {
        return mStatus;
    }
}
