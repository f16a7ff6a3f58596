// Stand-in for the com.archimed.dicom toolkit: reads Part-10 files and bare data sets (implicit
// VR little endian, explicit VR little and big endian, sequences of defined and undefined length,
// encapsulated pixel data). Listeners registered for a key are told after that element's header
// and choose whether the reader reads, skips or leaves the value to them (see TagReadEvent).
package com.archimed.dicom;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DicomReader {
    private static final long UNDEFINED = 0xffffffffL;
    private final Map<Integer, List<TagReadListener>> mListeners = new HashMap<Integer, List<TagReadListener>>();
    private OffsetInputStream mIn;
    private boolean mStop;
    private boolean mReadPixelData = true;

    public void addTagReadListener(TagReadListener listener, int key) {
        int tag = DDict.getTag(key);
        List<TagReadListener> list = mListeners.get(tag);
        if (list == null) {
            list = new ArrayList<TagReadListener>();
            mListeners.put(tag, list);
        }
        list.add(listener);
    }

    public void removeTagReadListener(TagReadListener listener, int key) {
        List<TagReadListener> list = mListeners.get(DDict.getTag(key));
        if (list != null) {
            list.remove(listener);
        }
    }

    public DicomObject read(InputStream in) throws IOException, DicomException {
        return read(in, true);
    }

    /** Reads a Part-10 file, or a bare data set whose transfer syntax is guessed from its start. */
    public DicomObject read(InputStream in, boolean readPixelData) throws IOException, DicomException {
        mStop = false;
        InputStream source = in.markSupported() ? in : new BufferedInputStream(in);
        source.mark(132);
        byte[] start = new byte[132];
        int n = readFully(source, start);
        DicomObject meta = null;
        int ts;
        if (n == 132 && start[128] == 'D' && start[129] == 'I' && start[130] == 'C' && start[131] == 'M') {
            mIn = new OffsetInputStream(source, 132);
            meta = new DicomObject();
            readMeta(meta);
            String tsUid = meta.getS(31);
            try {
                ts = tsUid == null ? TransferSyntax.ImplicitVRLittleEndian : UID.getUIDEntry(tsUid).getConstant();
            } catch (UnknownUIDException e) {
                // Other encapsulated syntaxes (1.2.840.10008.1.2.4.x, .5) are explicit VR little endian.
                if (!tsUid.startsWith("1.2.840.10008.1.2.4.") && !tsUid.equals("1.2.840.10008.1.2.5")) {
                    throw new DicomException("Unsupported transfer syntax " + tsUid);
                }
                ts = TransferSyntax.ExplicitVRLittleEndian;
            }
        } else {
            source.reset();
            ts = guessTransferSyntax(start, n);
            mIn = new OffsetInputStream(source);
            if (n >= 2 && start[0] == 2 && start[1] == 0) {
                meta = new DicomObject();
                readMeta(meta);
            }
        }
        DicomObject object = new DicomObject();
        object.setFileMetaInformation(meta);
        readDataSet(object, ts, -1, readPixelData);
        return object;
    }

    /** Reads a bare data set in the given transfer syntax. */
    public DicomObject read(InputStream in, int transferSyntax, boolean readPixelData) throws IOException, DicomException {
        mStop = false;
        mIn = new OffsetInputStream(in);
        DicomObject object = new DicomObject();
        readDataSet(object, transferSyntax, -1, readPixelData);
        return object;
    }

    private static int guessTransferSyntax(byte[] b, int n) {
        if (n >= 6 && Character.isUpperCase(b[4]) && Character.isUpperCase(b[5])) {
            return b[0] == 0 && b[1] != 0 ? TransferSyntax.ExplicitVRBigEndian : TransferSyntax.ExplicitVRLittleEndian;
        }
        return TransferSyntax.ImplicitVRLittleEndian;
    }

    private void readMeta(DicomObject meta) throws IOException, DicomException {
        // Group 2 is always explicit VR little endian; its group length tells where it ends.
        long end = -1;
        while (true) {
            mIn.mark(8);
            byte[] t = new byte[2];
            if (readFully(mIn, t) < 2 || (t[0] & 0xff | (t[1] & 0xff) << 8) != 2) {
                mIn.reset();
                return;
            }
            mIn.reset();
            readElement(meta, TransferSyntax.ExplicitVRLittleEndian, true);
            if (end < 0 && meta.getTagValue(2, 0) != null) {
                end = mIn.getOffset() + ((Number) meta.getTagValue(2, 0).getValue()).longValue();
            }
            if (end >= 0 && mIn.getOffset() >= end) {
                return;
            }
        }
    }

    /** Reads elements until the end of the stream, the given length, or an item delimiter. */
    private void readDataSet(DicomObject object, int ts, long length, boolean readPixelData)
            throws IOException, DicomException {
        mReadPixelData = readPixelData;
        long end = length < 0 ? -1 : mIn.getOffset() + length;
        while (!mStop && (end < 0 || mIn.getOffset() < end)) {
            int r = readElement(object, ts, false);
            if (r != 0) {
                return;
            }
        }
    }

    /** Answers 0 after an element, 1 at the end of the stream or of an item (delimiter). */
    private int readElement(DicomObject object, int ts, boolean meta) throws IOException, DicomException {
        boolean bigEndian = ts == TransferSyntax.ExplicitVRBigEndian;
        boolean implicit = ts == TransferSyntax.ImplicitVRLittleEndian;
        byte[] h = new byte[4];
        int n = readFully(mIn, h);
        if (n == 0) {
            return 1;
        }
        if (n < 4) {
            throw new EOFException("Truncated element header");
        }
        int group = u16(h, 0, bigEndian);
        int element = u16(h, 2, bigEndian);
        if (group == 0xfffe) {
            readFully(mIn, h);
            return 1;
        }
        int key = DDict.lookupDDict(group, element);
        int type;
        long length;
        if (implicit) {
            length = u32(read(4), 0, false);
            type = element == 0 ? ValueCodec.UL : key == DDict.UNKNOWN_KEY ? ValueCodec.UN : DDict.getTypeCode(key);
            if (length == UNDEFINED && !(group == 0x7fe0 && element == 0x10)) {
                type = ValueCodec.SQ;
            }
        } else {
            byte[] vr = read(2);
            String vrName = new String(vr, "ISO-8859-1");
            if (ValueCodec.hasLongLength(vrName)) {
                read(2);
                length = u32(read(4), 0, bigEndian);
            } else {
                length = u16(read(2), 0, bigEndian);
            }
            type = DDict.typeCodeOf(vrName);
            if (vrName.equals("UN") && key != DDict.UNKNOWN_KEY) {
                type = DDict.getTypeCode(key);
            }
        }
        boolean pixelData = group == 0x7fe0 && element == 0x10 && object.getParent() == null;
        int status = TagReadEvent.READ;
        List<TagReadListener> listeners = mListeners.get(DDict.tagOf(group, element));
        if (listeners != null) {
            for (TagReadListener listener : new ArrayList<TagReadListener>(listeners)) {
                TagReadEvent event = new TagReadEvent(object, key, length == UNDEFINED ? -1 : length, mIn);
                listener.afterHeader(event);
                status = event.getDataReadStatus();
                mStop |= event.isStopReading();
            }
        }
        if (status == TagReadEvent.CONSUMED) {
            return 0;
        }
        if (status == TagReadEvent.SKIP || (pixelData && !mReadPixelData)) {
            skipValue(length, ts, type);
            if (pixelData && !mReadPixelData) {
                mStop = true;
            }
            return 0;
        }
        if (element == 0 && !meta && group != 2) {
            // Group lengths are recomputed when written.
            skipValue(length, ts, type);
            return 0;
        }
        TagValue tv = object.createTagValue(group, element, type);
        if (type == ValueCodec.SQ) {
            tv.values().clear();
            readItems(object, tv, ts, length);
        } else if (length == UNDEFINED) {
            tv.setEncapsulated(true);
            tv.setType(ValueCodec.OB);
            tv.values().clear();
            tv.values().add(readEncapsulated(bigEndian));
        } else {
            tv.values().clear();
            tv.values().addAll(ValueCodec.decode(type, read((int) length), bigEndian));
        }
        return 0;
    }

    private void readItems(DicomObject parent, TagValue tv, int ts, long length) throws IOException, DicomException {
        boolean bigEndian = ts == TransferSyntax.ExplicitVRBigEndian;
        long end = length == UNDEFINED ? -1 : mIn.getOffset() + length;
        while (end < 0 || mIn.getOffset() < end) {
            long itemOffset = mIn.getOffset();
            byte[] h = read(8);
            int group = u16(h, 0, bigEndian);
            int element = u16(h, 2, bigEndian);
            long itemLength = u32(h, 4, bigEndian);
            if (group == 0xfffe && element == 0xe0dd) {
                return;
            }
            if (group != 0xfffe || element != 0xe000) {
                throw new DicomException(String.format("Expected an item, found (%04x,%04x)", group, element));
            }
            DicomObject item = new DicomObject();
            item.setParent(parent);
            item.setOffset(itemOffset);
            tv.values().add(item);
            boolean readPixelData = mReadPixelData;
            readDataSet(item, ts, itemLength == UNDEFINED ? -1 : itemLength, true);
            mReadPixelData = readPixelData;
        }
    }

    /** Reads the raw item stream of encapsulated pixel data, through the sequence delimiter. */
    private byte[] readEncapsulated(boolean bigEndian) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            byte[] h = read(8);
            out.write(h);
            int element = u16(h, 2, bigEndian);
            long length = u32(h, 4, bigEndian);
            if (element == 0xe0dd) {
                return out.toByteArray();
            }
            out.write(read((int) length));
        }
    }

    private void skipValue(long length, int ts, int type) throws IOException, DicomException {
        if (length == UNDEFINED && type == ValueCodec.SQ) {
            readItems(new DicomObject(), new TagValue(0, 0, ValueCodec.SQ), ts, length);
        } else if (length == UNDEFINED) {
            readEncapsulated(ts == TransferSyntax.ExplicitVRBigEndian);
        } else {
            long left = length;
            while (left > 0) {
                long s = mIn.skip(left);
                if (s <= 0) {
                    if (mIn.read() < 0) {
                        throw new EOFException("Truncated value");
                    }
                    s = 1;
                }
                left -= s;
            }
        }
    }

    private byte[] read(int length) throws IOException {
        byte[] b = new byte[length];
        if (readFully(mIn, b) < length) {
            throw new EOFException("Unexpected end of DICOM stream");
        }
        return b;
    }

    private static int readFully(InputStream in, byte[] b) throws IOException {
        int total = 0;
        while (total < b.length) {
            int n = in.read(b, total, b.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static int u16(byte[] b, int off, boolean bigEndian) {
        return bigEndian ? (b[off] & 0xff) << 8 | (b[off + 1] & 0xff) : (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
    }

    private static long u32(byte[] b, int off, boolean bigEndian) {
        long hi = u16(b, bigEndian ? off : off + 2, bigEndian);
        long lo = u16(b, bigEndian ? off + 2 : off, bigEndian);
        return hi << 16 | lo;
    }
}
