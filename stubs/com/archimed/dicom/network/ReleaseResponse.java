// Stand-in for the com.archimed.dicom toolkit: A-RELEASE-RP.
package com.archimed.dicom.network;

import java.io.DataOutputStream;
import java.io.IOException;

public class ReleaseResponse extends ULServiceMessage {
    public int getMessageType() {
        return A_RELEASE_RP;
    }

    void write(DataOutputStream out, int maxPduLength) throws IOException {
        writePduHeader(out, 6, 4);
        out.writeInt(0);
    }

    public String toString() {
        return "A-RELEASE-RP";
    }
}
