// Stand-in for the com.archimed.dicom toolkit: one DIMSE message on a presentation context, its
// command set and, when it has one, its data set (given as an object when sent, streamed from the
// P-DATA PDUs when received).
package com.archimed.dicom.network;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Dimse extends ULServiceMessage {
    private final int mPresentationContextId;
    private final Command mCommand;
    private final DicomObject mDataSet;
    private InputStream mDataSetStream;
    private int mTransferSyntax = 8193;

    public Dimse(int presentationContextId, Command command, DicomObject dataSet) {
        mPresentationContextId = presentationContextId;
        mCommand = command;
        mDataSet = dataSet;
    }

    Dimse(int presentationContextId, Command command, InputStream dataSetStream) {
        this(presentationContextId, command, (DicomObject) null);
        mDataSetStream = dataSetStream;
    }

    public int getMessageType() {
        return P_DATA_TF;
    }

    public int getPresentationContextId() {
        return mPresentationContextId;
    }

    public Command getCommand() {
        return mCommand;
    }

    public DicomObject getDataSet() {
        return mDataSet;
    }

    /** The received data set as a stream; closing it reads past what is left of it. */
    public InputStream getDataSetInputStream() {
        return mDataSetStream;
    }

    void setTransferSyntax(int transferSyntax) {
        mTransferSyntax = transferSyntax;
    }

    void write(DataOutputStream out, int maxPduLength) throws IOException, DicomException {
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        mCommand.getDicomObject().write(command, false, 8193, true, false);
        writePdvs(out, command.toByteArray(), true, maxPduLength);
        if (mDataSet != null) {
            writePdvs(out, mDataSet.toByteArray(mTransferSyntax), false, maxPduLength);
        }
    }

    private void writePdvs(DataOutputStream out, byte[] bytes, boolean command, int maxPduLength) throws IOException {
        int chunk = Math.max(maxPduLength, 256) - 6;
        int offset = 0;
        do {
            int length = Math.min(chunk, bytes.length - offset);
            boolean last = offset + length >= bytes.length;
            writePduHeader(out, 4, length + 6);
            out.writeInt(length + 2);
            out.writeByte(mPresentationContextId);
            out.writeByte((command ? 1 : 0) | (last ? 2 : 0));
            out.write(bytes, offset, length);
            offset += length;
        } while (offset < bytes.length);
    }

    public String toString() {
        return "DIMSE on PC " + mPresentationContextId + "\n" + mCommand;
    }
}
