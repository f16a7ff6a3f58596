// Stand-in for the com.archimed.dicom toolkit: A-ASSOCIATE-RQ.
package com.archimed.dicom.network;

import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UID;
import com.archimed.dicom.UIDEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Request extends ULServiceMessage {
    final AssociatePdu mPdu = new AssociatePdu();

    public int getMessageType() {
        return A_ASSOCIATE_RQ;
    }

    public void setCalledTitle(String title) {
        mPdu.mCalledTitle = title;
    }

    public String getCalledTitle() {
        return mPdu.mCalledTitle;
    }

    public void setCallingTitle(String title) {
        mPdu.mCallingTitle = title;
    }

    public String getCallingTitle() {
        return mPdu.mCallingTitle;
    }

    public void setMaxPduSize(int size) {
        mPdu.mMaxPduSize = size;
    }

    public int getMaxPduSize() {
        return mPdu.mMaxPduSize;
    }

    public String getImplementationClassUID() {
        return mPdu.mImplementationClassUID;
    }

    /** Proposes an abstract syntax with the given transfer syntaxes, under the next odd id. */
    public void addPresentationContext(int abstractSyntax, int[] transferSyntaxes) throws IllegalValueException {
        PresentationContext pc = new PresentationContext(2 * mPdu.mContexts.size() + 1, UID.getUIDEntry(abstractSyntax));
        for (int ts : transferSyntaxes) {
            pc.addProposedTS(UID.getUIDEntry(ts));
        }
        mPdu.mContexts.add(pc);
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

    public UIDEntry getAbstractSyntax(int index) {
        return getPresentationContext(index).getAbstractSyntax();
    }

    void write(DataOutputStream out, int maxPduLength) throws IOException {
        mPdu.write(out, 1);
    }

    static Request read(DataInputStream in, int length) throws IOException {
        Request request = new Request();
        request.mPdu.read(in, length, true);
        return request;
    }

    public String toString() {
        return "A-ASSOCIATE-RQ " + mPdu;
    }
}
