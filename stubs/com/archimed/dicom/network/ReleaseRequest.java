// Stand-in for the com.archimed.dicom toolkit: A-RELEASE-RQ.
package com.archimed.dicom.network;

import java.io.DataOutputStream;
import java.io.IOException;

public class ReleaseRequest extends ULServiceMessage {
    public int getMessageType() {
        return A_RELEASE_RQ;
    }

    void write(DataOutputStream out, int maxPduLength) throws IOException {
        writePduHeader(out, 5, 4);
        out.writeInt(0);
    }

    public String toString() {
        return "A-RELEASE-RQ";
    }
}
