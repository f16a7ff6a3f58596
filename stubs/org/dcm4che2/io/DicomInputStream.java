// Stand-in for dcm4che2 (not served by Maven Central): reads a data set, from a Part 10 file (with
// preamble and file meta information) or from a bare data set in a given or detected transfer
// syntax.
package org.dcm4che2.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;

public class DicomInputStream extends FilterInputStream {

    private static final int UNDEFINED_LENGTH = -1;
    private static final int PREAMBLE_LENGTH = 128;
    private static final int[] SEQUENCE_TAGS = { 0x00640002, 0x00640005, 0x00700308, 0x00700309, 0x0070030A };

    private TransferSyntax mTransferSyntax;
    private long mPosition;
    private DicomInputHandler mHandler;
    private int mLevel;

    /** Reads a Part 10 file, or a bare data set whose transfer syntax is detected. */
    public DicomInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }

    public DicomInputStream(InputStream in, String transferSyntaxUID) {
        this(in, TransferSyntax.valueOf(transferSyntaxUID));
    }

    public DicomInputStream(InputStream in, TransferSyntax transferSyntax) {
        super(new BufferedInputStream(in));
        mTransferSyntax = transferSyntax;
    }

    public void setHandler(DicomInputHandler handler) {
        mHandler = handler;
    }

    public TransferSyntax getTransferSyntax() {
        return mTransferSyntax;
    }

    /** Reads the file meta information, when there is any, and the data set to its end. */
    public DicomObject readDicomObject() throws IOException {
        BasicDicomObject object = new BasicDicomObject();
        if (mTransferSyntax == null) {
            detect(object);
        }
        readDataset(object, UNDEFINED_LENGTH);
        return object;
    }

    private void detect(DicomObject object) throws IOException {
        byte[] head = new byte[PREAMBLE_LENGTH + 4];
        int count = peek(head);
        if (count == head.length && new String(head, PREAMBLE_LENGTH, 4, "US-ASCII").equals("DICM")) {
            skipFully(head.length);
            readFileMetaInformation(object);
        } else if (count >= 6 && head[0] == 2 && head[1] == 0) {
            readFileMetaInformation(object);
        } else {
            boolean letters = count >= 6 && Character.isUpperCase(head[4]) && Character.isUpperCase(head[5]);
            mTransferSyntax = letters ? TransferSyntax.ExplicitVRLittleEndian : TransferSyntax.ImplicitVRLittleEndian;
        }
    }

    /** Group 0002 is always explicit VR little endian, and names the syntax of the rest. */
    private void readFileMetaInformation(DicomObject object) throws IOException {
        mTransferSyntax = TransferSyntax.ExplicitVRLittleEndian;
        byte[] group = new byte[2];
        while (peek(group) == 2 && group[0] == 2 && group[1] == 0) {
            readElement(object);
        }
        String uid = object.getString(Tag.TransferSyntaxUID);
        mTransferSyntax = uid == null ? TransferSyntax.ExplicitVRLittleEndian : TransferSyntax.valueOf(uid);
    }

    /** Reads ahead into the buffer without consuming the bytes; returns how many there are. */
    private int peek(byte[] buffer) throws IOException {
        long position = mPosition;
        in.mark(buffer.length);
        int count = readUpTo(buffer);
        in.reset();
        mPosition = position;
        return count;
    }

    /** Reads elements into the object until the length is used up, an item ends or the stream ends. */
    private void readDataset(DicomObject object, long length) throws IOException {
        long end = length == UNDEFINED_LENGTH ? Long.MAX_VALUE : mPosition + length;
        while (mPosition < end) {
            if (!readElement(object)) {
                return;
            }
        }
    }

    /** False at the end of the stream or of an item. */
    private boolean readElement(DicomObject object) throws IOException {
        byte[] tagBytes = new byte[4];
        int count = readUpTo(tagBytes);
        if (count == 0) {
            return false;
        }
        if (count < 4) {
            throw new EOFException();
        }
        int tag = tag(tagBytes);
        if (tag == Tag.ItemDelimitationItem || tag == Tag.SequenceDelimitationItem) {
            readInt();
            return false;
        }
        VR vr;
        int length;
        if (mTransferSyntax.explicitVR()) {
            byte[] code = new byte[2];
            readFully(code);
            vr = VR.valueOf(((code[0] & 0xFF) << 8) | (code[1] & 0xFF));
            if (vr.explicitVRHeaderLength8()) {
                length = readUShort();
            } else {
                skipFully(2);
                length = readInt();
            }
        } else {
            length = readInt();
            vr = implicitVR(tag, length);
        }
        DicomElement element;
        if (vr == VR.SQ) {
            mLevel++;
            element = readSequence(tag, length);
            mLevel--;
        } else if (length == UNDEFINED_LENGTH) {
            element = new DicomElement(tag, vr, mTransferSyntax.bigEndian(), readFragments(), true);
        } else {
            byte[] value = new byte[length];
            readFully(value);
            element = new DicomElement(tag, vr, mTransferSyntax.bigEndian(), value);
        }
        object.add(element);
        return mHandler == null || mLevel > 0 || (tag >>> 16) == 2 || mHandler.attributeRead(element);
    }

    private DicomElement readSequence(int tag, int length) throws IOException {
        DicomElement sequence = new DicomElement(tag);
        long end = length == UNDEFINED_LENGTH ? Long.MAX_VALUE : mPosition + (length & 0xFFFFFFFFL);
        while (mPosition < end) {
            byte[] tagBytes = new byte[4];
            if (readUpTo(tagBytes) < 4) {
                throw new EOFException();
            }
            int itemTag = tag(tagBytes);
            int itemLength = readInt();
            if (itemTag == Tag.SequenceDelimitationItem) {
                break;
            }
            if (itemTag != Tag.Item) {
                throw new IOException("Expected an item in sequence " + Tag.toString(tag) + " but found " + Tag.toString(itemTag));
            }
            DicomObject item = new BasicDicomObject();
            readDataset(item, itemLength == UNDEFINED_LENGTH ? UNDEFINED_LENGTH : itemLength & 0xFFFFFFFFL);
            sequence.addDicomObject(item);
        }
        return sequence;
    }

    /** Keeps encapsulated data as read, up to and including the sequence delimiter. */
    private byte[] readFragments() throws IOException {
        // Encapsulated data is kept here as one raw byte array, item headers and sequence
        // delimiter included, whereas dcm4che2 splits it into separate fragments that the element
        // returns one at a time.
        ByteArrayOutputStream fragments = new ByteArrayOutputStream();
        while (true) {
            byte[] header = new byte[8];
            readFully(header);
            fragments.write(header);
            int fragmentLength = (header[4] & 0xFF) | (header[5] & 0xFF) << 8 | (header[6] & 0xFF) << 16 | (header[7] & 0xFF) << 24;
            if (tag(Arrays.copyOf(header, 4)) == Tag.SequenceDelimitationItem) {
                return fragments.toByteArray();
            }
            byte[] fragment = new byte[fragmentLength];
            readFully(fragment);
            fragments.write(fragment);
        }
    }

    /**
     * The VR of an implicit VR element: group lengths are UL, a few tags are known, undefined
     * lengths are sequences, and so are values that start with an item; the rest is UN.
     */
    private VR implicitVR(int tag, int length) throws IOException {
        // With no data dictionary, implicit VR types come only from this short fixed list, the
        // SEQUENCE_TAGS table and a peek for a leading item, and every other tag becomes UN,
        // whereas dcm4che2 looks up the VR of each standard tag in its dictionary.
        if ((tag & 0xFFFF) == 0) {
            return VR.UL;
        }
        if (tag == Tag.TransferSyntaxUID || tag == Tag.AffectedSOPClassUID || tag == Tag.AffectedSOPInstanceUID
                || tag == Tag.SOPClassUID || tag == Tag.SOPInstanceUID || tag == Tag.StudyInstanceUID
                || tag == Tag.SeriesInstanceUID || tag == 0x00200052 || tag == 0x00640003) {
            return VR.UI;
        }
        if (tag == 0x00200032 || tag == 0x00200037) {
            return VR.DS;
        }
        if (tag == 0x00640007) {
            return VR.UL;
        }
        if (tag == 0x00640008) {
            return VR.FD;
        }
        if (tag == 0x00640009) {
            return VR.OF;
        }
        if (tag == Tag.GraphicType || tag == 0x0070030C) {
            return VR.CS;
        }
        if (tag == 0x300600C6) {
            return VR.DS;
        }
        if (tag == Tag.GraphicData) {
            return VR.FL;
        }
        if (length == UNDEFINED_LENGTH || Arrays.binarySearch(SEQUENCE_TAGS, tag) >= 0) {
            return VR.SQ;
        }
        if (length >= 8) {
            byte[] start = new byte[4];
            if (peek(start) == 4 && tag(start) == Tag.Item) {
                return VR.SQ;
            }
        }
        return VR.UN;
    }

    private int tag(byte[] bytes) {
        return (readUShort(bytes, 0) << 16) | readUShort(bytes, 2);
    }

    private int readUShort(byte[] bytes, int offset) {
        return mTransferSyntax != null && mTransferSyntax.bigEndian()
                ? ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF)
                : (bytes[offset] & 0xFF) | ((bytes[offset + 1] & 0xFF) << 8);
    }

    private int readUShort() throws IOException {
        byte[] bytes = new byte[2];
        readFully(bytes);
        return readUShort(bytes, 0);
    }

    private int readInt() throws IOException {
        byte[] b = new byte[4];
        readFully(b);
        return mTransferSyntax != null && mTransferSyntax.bigEndian()
                ? (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF)
                : (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    private int readUpTo(byte[] buffer) throws IOException {
        int count = 0;
        while (count < buffer.length) {
            int n = in.read(buffer, count, buffer.length - count);
            if (n < 0) {
                break;
            }
            count += n;
        }
        mPosition += count;
        return count;
    }

    private void readFully(byte[] buffer) throws IOException {
        if (readUpTo(buffer) < buffer.length) {
            throw new EOFException();
        }
    }

    private void skipFully(int count) throws IOException {
        readFully(new byte[count]);
    }
}
