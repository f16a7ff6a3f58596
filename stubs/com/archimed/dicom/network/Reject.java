// Stand-in for the com.archimed.dicom toolkit: A-ASSOCIATE-RJ (result, source, reason as in PS3.8).
package com.archimed.dicom.network;

import java.io.DataOutputStream;
import java.io.IOException;

public class Reject extends Response {
    public static final int REJECTED_PERMANENT = 1;
    public static final int REJECTED_TRANSIENT = 2;
    public static final int DICOM_UL_SERVICE_USER = 1;
    public static final int USER_NO_REASON_GIVEN = 1;
    public static final int USER_CALLING_AETITLE_NOT_RECOGNIZED = 3;
    public static final int USER_CALLED_AETITLE_NOT_RECOGNIZED = 7;

    private final int mResult;
    private final int mSource;
    private final int mReason;

    public Reject(int result, int source, int reason) {
        mResult = result;
        mSource = source;
        mReason = reason;
    }

    public int getResult() {
        return mResult;
    }

    public int getSource() {
        return mSource;
    }

    public int getReason() {
        return mReason;
    }

    public int getMessageType() {
        return A_ASSOCIATE_RJ;
    }

    void write(DataOutputStream out, int maxPduLength) throws IOException {
        writePduHeader(out, 3, 4);
        out.writeByte(0);
        out.writeByte(mResult);
        out.writeByte(mSource);
        out.writeByte(mReason);
    }

    public String toString() {
        return "A-ASSOCIATE-RJ result " + mResult + " source " + mSource + " reason " + mReason;
    }
}
