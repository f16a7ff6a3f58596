// Stand-in for the com.archimed.dicom toolkit: the requestor's side of an association.
package com.archimed.dicom.network;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.IllegalValueException;
import com.archimed.dicom.UnknownUIDException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Association {
    private final AssociationIO mIO;
    private String mImplementationClassUID = "1.2.840.114202.5.2";
    private String mImplementationVersionName = "JDT-STANDIN";
    private Acknowledge mAcknowledge;
    private Dimse mLastDimse;

    public Association(InputStream in, OutputStream out) {
        mIO = new AssociationIO(in, out);
    }

    public void setImplementationClassUID(String uid) {
        mImplementationClassUID = uid;
    }

    public void setImplementationVersionName(String name) {
        mImplementationVersionName = name;
    }

    public void sendAssociateRequest(Request request) throws IOException, IllegalValueException {
        request.mPdu.mImplementationClassUID = mImplementationClassUID;
        request.mPdu.mImplementationVersionName = mImplementationVersionName;
        mIO.setMaxPduLength(request.getMaxPduSize());
        write(request);
    }

    public Response receiveAssociateResponse() throws IOException, IllegalValueException, UnknownUIDException {
        ULServiceMessage message = read();
        if (!(message instanceof Response)) {
            throw new IllegalValueException("Unexpected answer to an association request: " + message);
        }
        if (message instanceof Acknowledge) {
            mAcknowledge = (Acknowledge) message;
            mIO.setMaxPduLength(Math.min(mIO.getMaxPduLength(), mAcknowledge.getMaxPduSize()));
        }
        return (Response) message;
    }

    /** Sends a command set and, when it is not null, a data set in the context's transfer syntax. */
    public void sendInPresentationContext(int presentationContextId, DicomObject command, DicomObject dataSet)
            throws IOException, IllegalValueException, DicomException {
        Dimse dimse = new Dimse(presentationContextId, new Command(command), dataSet);
        if (mAcknowledge != null) {
            for (int i = 0; i < mAcknowledge.getPresentationContexts(); i++) {
                PresentationContext pc = mAcknowledge.getPresentationContext(i);
                if (pc.getID() == presentationContextId && pc.getAcceptedTS() != null) {
                    dimse.setTransferSyntax(pc.getAcceptedTS().getConstant());
                }
            }
        }
        mIO.write(dimse);
    }

    /** Receives the next DIMSE message and answers its command set. */
    public DicomObject receiveCommand() throws IOException, IllegalValueException, DicomException, UnknownUIDException {
        if (mLastDimse != null && mLastDimse.getDataSetInputStream() != null) {
            mLastDimse.getDataSetInputStream().close();
        }
        ULServiceMessage message = mIO.read();
        if (!(message instanceof Dimse)) {
            throw new IllegalValueException("Expected a DIMSE message, received " + message);
        }
        mLastDimse = (Dimse) message;
        return mLastDimse.getCommand().getDicomObject();
    }

    /**
     * Reads the data set of the DIMSE message last received, in its presentation context's
     * transfer syntax; null when that message has none.
     */
    public DicomObject receiveDataSet() throws IOException, DicomException {
        if (mLastDimse == null || mLastDimse.getDataSetInputStream() == null) {
            return null;
        }
        int transferSyntax = 8193;
        for (int i = 0; mAcknowledge != null && i < mAcknowledge.getPresentationContexts(); i++) {
            PresentationContext pc = mAcknowledge.getPresentationContext(i);
            if (pc.getID() == mLastDimse.getPresentationContextId() && pc.getAcceptedTS() != null) {
                transferSyntax = pc.getAcceptedTS().getConstant();
            }
        }
        DicomObject dataSet = new com.archimed.dicom.DicomReader().read(mLastDimse.getDataSetInputStream(),
            transferSyntax, true);
        mLastDimse.getDataSetInputStream().close();
        mLastDimse = null;
        return dataSet;
    }

    public void sendReleaseRequest() throws IOException, IllegalValueException {
        write(new ReleaseRequest());
    }

    public void receiveReleaseResponse() throws IOException, IllegalValueException {
        ULServiceMessage message = read();
        if (!(message instanceof ReleaseResponse)) {
            throw new IllegalValueException("Expected a release response, received " + message);
        }
    }

    private void write(ULServiceMessage message) throws IOException, IllegalValueException {
        try {
            mIO.write(message);
        } catch (DicomException e) {
            throw new IllegalValueException(e.getMessage());
        }
    }

    private ULServiceMessage read() throws IOException, IllegalValueException {
        try {
            return mIO.read();
        } catch (DicomException e) {
            throw new IllegalValueException(e.getMessage());
        }
    }
}
