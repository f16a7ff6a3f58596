// Stand-in for dcm4che2 (not served by Maven Central): a request that failed, with the response
// that tells the peer so.
package org.dcm4che2.net;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.VR;

public class DicomServiceException extends IOException {

    private static final long serialVersionUID = 1L;

    private final DicomObject mCommand;

    public DicomServiceException(DicomObject request, int status, String message) {
        super(message);
        mCommand = CommandUtils.mkRSP(request, status);
        if (message != null) {
            mCommand.putString(Tag.ErrorComment, VR.LO, message.length() > 64 ? message.substring(0, 64) : message);
        }
    }

    public DicomObject getCommand() {
        return mCommand;
    }

    /** The data set of the response; failures carry none. */
    public DicomObject getDataset() {
        return null;
    }
}
