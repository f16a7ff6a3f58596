// Stand-in for the com.archimed.dicom toolkit: A-ASSOCIATE-AC, with one answer per proposed
// presentation context.
package com.archimed.dicom.network;

import com.archimed.dicom.UIDEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Acknowledge extends Response {
    final AssociatePdu mPdu = new AssociatePdu();

    public int getMessageType() {
        return A_ASSOCIATE_AC;
    }

    public void setMaxPduSize(int size) {
        mPdu.mMaxPduSize = size;
    }

    public int getMaxPduSize() {
        return mPdu.mMaxPduSize;
    }

    public String getCalledTitle() {
        return mPdu.mCalledTitle;
    }

    public String getCallingTitle() {
        return mPdu.mCallingTitle;
    }

    public int getPresentationContexts() {
        return mPdu.mContexts.size();
    }

    public PresentationContext getPresentationContext(int index) {
        return mPdu.mContexts.get(index);
    }

    public int getID(int index) {
        return getPresentationContext(index).getID();
    }

    public int getResult(int index) {
        return getPresentationContext(index).getResult();
    }

    public UIDEntry getTransferSyntax(int index) {
        return getPresentationContext(index).getAcceptedTS();
    }

    void write(DataOutputStream out, int maxPduLength) throws IOException {
        mPdu.write(out, 2);
    }

    /** Reads an answer to the given request, so that each context keeps its abstract syntax. */
    static Acknowledge read(DataInputStream in, int length, Request request) throws IOException {
        Acknowledge ack = new Acknowledge();
        if (request != null) {
            for (int i = 0; i < request.getPresentationContexts(); i++) {
                ack.mPdu.mContexts.add(new PresentationContext(request.getID(i), request.getAbstractSyntax(i)));
            }
        }
        ack.mPdu.read(in, length, false);
        return ack;
    }

    public String toString() {
        return "A-ASSOCIATE-AC " + mPdu;
    }
}
