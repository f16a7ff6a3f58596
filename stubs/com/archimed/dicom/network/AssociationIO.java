// Stand-in for the com.archimed.dicom toolkit: reads and writes upper layer messages on an
// association. A DIMSE message is read as its command set; its data set is left on the wire for
// the Dimse's stream, which must be read or closed before the next read().
package com.archimed.dicom.network;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomReader;
import com.archimed.dicom.IllegalValueException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssociationIO {
    private final DataInputStream mIn;
    private final DataOutputStream mOut;
    private int mMaxPduLength = 16384;
    private long mPduLeft;
    private Request mLastRequest;

    public AssociationIO(InputStream in, OutputStream out) {
        mIn = new DataInputStream(in);
        mOut = new DataOutputStream(out);
    }

    public void setMaxPduLength(int length) {
        mMaxPduLength = length;
    }

    public int getMaxPduLength() {
        return mMaxPduLength;
    }

    public void write(ULServiceMessage message) throws IOException, DicomException {
        if (message instanceof Request) {
            mLastRequest = (Request) message;
        }
        message.write(mOut, mMaxPduLength);
        mOut.flush();
    }

    public ULServiceMessage read() throws IOException, IllegalValueException, DicomException {
        if (mPduLeft == 0) {
            int type = mIn.read();
            if (type < 0) {
                throw new EOFException("Association closed by peer");
            }
            mIn.readUnsignedByte();
            long length = mIn.readInt() & 0xffffffffL;
            switch (type) {
            case 1:
                return Request.read(mIn, (int) length);
            case 2:
                return Acknowledge.read(mIn, (int) length, mLastRequest);
            case 3:
                mIn.readUnsignedByte();
                return new Reject(mIn.readUnsignedByte(), mIn.readUnsignedByte(), mIn.readUnsignedByte());
            case 4:
                mPduLeft = length;
                break;
            case 5:
                mIn.readInt();
                return new ReleaseRequest();
            case 6:
                mIn.readInt();
                return new ReleaseResponse();
            case 7:
                mIn.readUnsignedShort();
                return new Abort(mIn.readUnsignedByte(), mIn.readUnsignedByte());
            default:
                throw new IllegalValueException("Unknown PDU type " + type);
            }
        }
        ByteArrayOutputStream command = new ByteArrayOutputStream();
        int pcid;
        while (true) {
            int[] header = nextPdv();
            pcid = header[1];
            if ((header[2] & 1) == 0) {
                throw new IllegalValueException("Data set received before its command");
            }
            byte[] bytes = new byte[header[0]];
            mIn.readFully(bytes);
            mPduLeft -= bytes.length;
            command.write(bytes);
            if ((header[2] & 2) != 0) {
                break;
            }
        }
        DicomObject commandObject = new DicomReader().read(new ByteArrayInputStream(command.toByteArray()), 8193, true);
        Command cmd = new Command(commandObject);
        return cmd.hasDataSet() ? new Dimse(pcid, cmd, new DataSetStream()) : new Dimse(pcid, cmd, (DicomObject) null);
    }

    /** Reads the next PDV header, and the next P-DATA PDU header when this PDU is used up. */
    private int[] nextPdv() throws IOException, IllegalValueException {
        if (mPduLeft == 0) {
            int type = mIn.read();
            if (type != 4) {
                throw new IllegalValueException("first byte of PDATA-PDU not 0x04 but '" + type + "'");
            }
            mIn.readUnsignedByte();
            mPduLeft = mIn.readInt() & 0xffffffffL;
        }
        int length = mIn.readInt();
        int pcid = mIn.readUnsignedByte();
        int control = mIn.readUnsignedByte();
        mPduLeft -= 6;
        return new int[] {length - 2, pcid, control};
    }

    /** The data set of the DIMSE message just read, fragment by fragment. */
    private class DataSetStream extends InputStream {
        private int mPdvLeft;
        private boolean mLast;

        private boolean fill() throws IOException {
            while (mPdvLeft == 0) {
                if (mLast) {
                    return false;
                }
                try {
                    int[] header = nextPdv();
                    mPdvLeft = header[0];
                    mLast = (header[2] & 2) != 0;
                } catch (IllegalValueException e) {
                    throw new IOException(e.getMessage(), e);
                }
            }
            return true;
        }

        public int read() throws IOException {
            if (!fill()) {
                return -1;
            }
            mPdvLeft--;
            mPduLeft--;
            return mIn.readUnsignedByte();
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (!fill()) {
                return -1;
            }
            int n = mIn.read(b, off, Math.min(len, mPdvLeft));
            if (n < 0) {
                throw new EOFException("Association closed in a data set");
            }
            mPdvLeft -= n;
            mPduLeft -= n;
            return n;
        }

        public void close() throws IOException {
            byte[] scratch = new byte[8192];
            while (read(scratch, 0, scratch.length) >= 0) {
                // Reads past the rest of the data set so the next message can be read.
            }
        }
    }
}
