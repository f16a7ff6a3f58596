// Stand-in for the com.archimed.dicom toolkit: A-ABORT (source and reason as in PS3.8).
package com.archimed.dicom.network;

import java.io.DataOutputStream;
import java.io.IOException;

public class Abort extends Response {
    public static final int DICOM_UL_SERVICE_USER = 0;
    public static final int DICOM_UL_SERVICE_PROVIDER = 2;
    public static final int REASON_NOT_SPECIFIED = 0;
    public static final int UNRECOGNIZED_PDU = 1;
    public static final int UNEXPECTED_PDU = 2;

    private final int mSource;
    private final int mReason;

    public Abort(int source, int reason) {
        mSource = source;
        mReason = reason;
    }

    public int getSource() {
        return mSource;
    }

    public int getReason() {
        return mReason;
    }

    public int getMessageType() {
        return A_ABORT;
    }

    void write(DataOutputStream out, int maxPduLength) throws IOException {
        writePduHeader(out, 7, 4);
        out.writeShort(0);
        out.writeByte(mSource);
        out.writeByte(mReason);
    }

    public String toString() {
        return "A-ABORT source " + mSource + " reason " + mReason;
    }
}
