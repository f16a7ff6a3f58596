// Stand-in for the com.archimed.dicom toolkit: a message of the DICOM upper layer (one PDU, or one
// DIMSE message carried by P-DATA PDUs). Types: 1001 associate request, 1002 accept, 1003 reject,
// 1004 data (DIMSE), 1005 release request, 1006 release response, 1007 abort.
package com.archimed.dicom.network;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ULServiceMessage {
    public static final int A_ASSOCIATE_RQ = 1001;
    public static final int A_ASSOCIATE_AC = 1002;
    public static final int A_ASSOCIATE_RJ = 1003;
    public static final int P_DATA_TF = 1004;
    public static final int A_RELEASE_RQ = 1005;
    public static final int A_RELEASE_RP = 1006;
    public static final int A_ABORT = 1007;

    public abstract int getMessageType();

    /** Writes the message as PDUs no longer than maxPduLength. */
    abstract void write(DataOutputStream out, int maxPduLength) throws IOException, com.archimed.dicom.DicomException;

    static void writePduHeader(DataOutputStream out, int type, int length) throws IOException {
        out.writeByte(type);
        out.writeByte(0);
        out.writeInt(length);
    }
}
