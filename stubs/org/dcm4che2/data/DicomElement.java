// Stand-in for dcm4che2 (not served by Maven Central): one attribute of a data set, its value as
// encoded bytes or, for a sequence, its items.
package org.dcm4che2.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class DicomElement {

    private final int mTag;
    private final VR mVR;
    private final boolean mBigEndian;
    private final byte[] mValue;
    private final List<DicomObject> mItems;
    private final boolean mFragments;

    /** A value element. */
    public DicomElement(int tag, VR vr, boolean bigEndian, byte[] value) {
        this(tag, vr, bigEndian, value, false);
    }

    /**
     * A value element; with fragments, the value is encapsulated data (such as compressed pixel
     * data) kept as read: its items, then the sequence delimiter.
     */
    public DicomElement(int tag, VR vr, boolean bigEndian, byte[] value, boolean fragments) {
        mTag = tag;
        mVR = vr;
        mBigEndian = bigEndian;
        mValue = value == null ? new byte[0] : value;
        mItems = null;
        mFragments = fragments;
    }

    /** An empty sequence element. */
    public DicomElement(int tag) {
        mTag = tag;
        mVR = VR.SQ;
        mBigEndian = false;
        mValue = null;
        mItems = new ArrayList<DicomObject>();
        mFragments = false;
    }

    public int tag() {
        return mTag;
    }

    public VR vr() {
        return mVR;
    }

    public boolean bigEndian() {
        return mBigEndian;
    }

    public boolean hasFragments() {
        return mFragments;
    }

    public boolean hasItems() {
        return mItems != null;
    }

    public int countItems() {
        return mItems == null ? 0 : mItems.size();
    }

    public DicomObject getDicomObject() {
        return getDicomObject(0);
    }

    /** The item at that index, or null when there is none. */
    public DicomObject getDicomObject(int index) {
        return mItems == null || index >= mItems.size() ? null : mItems.get(index);
    }

    public DicomObject addDicomObject(DicomObject item) {
        mItems.add(item);
        return item;
    }

    public byte[] getBytes() {
        return mValue;
    }

    public int length() {
        return mValue == null ? -1 : mValue.length;
    }

    /** The text of the value without its padding; null for a sequence. */
    public String getString(Charset charset, boolean cache) {
        if (mValue == null) {
            return null;
        }
        String text = new String(mValue, charset != null ? charset : StandardCharsets.ISO_8859_1);
        int end = text.length();
        while (end > 0 && (text.charAt(end - 1) == ' ' || text.charAt(end - 1) == '\0')) {
            end--;
        }
        return text.substring(0, end).trim();
    }

    /** The numbers of a UL, SL, US, SS or IS value. */
    public int[] getInts(boolean cache) {
        ByteBuffer buffer = ByteBuffer.wrap(mValue).order(mBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        if (mVR == VR.UL || mVR == VR.SL || mVR == VR.US || mVR == VR.SS) {
            boolean shorts = mVR == VR.US || mVR == VR.SS;
            int[] values = new int[mValue.length / (shorts ? 2 : 4)];
            for (int i = 0; i < values.length; i++) {
                values[i] = mVR == VR.US ? buffer.getShort() & 0xFFFF : shorts ? buffer.getShort() : buffer.getInt();
            }
            return values;
        }
        double[] numbers = getDoubles(cache);
        int[] values = new int[numbers.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = (int) numbers[i];
        }
        return values;
    }

    /** The numbers of a DS, FD, FL or OF value. */
    public double[] getDoubles(boolean cache) {
        if (mVR == VR.FD || mVR == VR.FL || mVR == VR.OF) {
            ByteBuffer buffer = ByteBuffer.wrap(mValue).order(mBigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            double[] values = new double[mValue.length / (mVR == VR.FD ? 8 : 4)];
            for (int i = 0; i < values.length; i++) {
                values[i] = mVR == VR.FD ? buffer.getDouble() : buffer.getFloat();
            }
            return values;
        }
        String text = getString(null, cache);
        if (text == null || text.isEmpty()) {
            return new double[0];
        }
        String[] parts = text.split("\\\\");
        double[] values = new double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Double.parseDouble(parts[i].trim());
        }
        return values;
    }

    @Override
    public String toString() {
        return Tag.toString(mTag) + " " + mVR + (hasItems() ? " #" + countItems() + " items" : " #" + mValue.length);
    }
}
