// Stand-in for the com.archimed.dicom toolkit: a DICOM data set. Elements are addressed by the
// toolkit's integer keys (see DDict) or by group and element; values are held as Java objects by
// type (String, Integer, Long, Float, Double, DDate, Person, byte[], DicomObject for sequence
// items). Nested values are reached with paths: key, index, key, index, ...
// Writes Part-10 files and raw data sets in implicit or explicit VR, little or big endian.
package com.archimed.dicom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DicomObject {
    private final TreeMap<Long, TagValue> mElements = new TreeMap<Long, TagValue>();
    private DicomObject mParent;
    private DicomObject mFileMetaInformation;
    private long mOffset = -1;

    public DicomObject() {
    }

    public DicomObject getParent() {
        return mParent;
    }

    void setParent(DicomObject parent) {
        mParent = parent;
    }

    void setOffset(long offset) {
        mOffset = offset;
    }

    /** The offset in the stream it was read from of the given item of a sequence, or -1. */
    public long getOffset(int sequenceKey, int itemIndex) {
        Object item = get(sequenceKey, itemIndex);
        return item instanceof DicomObject ? ((DicomObject) item).mOffset : -1;
    }

    public DicomObject getFileMetaInformation() {
        return mFileMetaInformation;
    }

    public void setFileMetaInformation(DicomObject fileMetaInformation) {
        mFileMetaInformation = fileMetaInformation;
    }

    private static long order(int tag) {
        return tag & 0xffffffffL;
    }

    TagValue getTagValue(int group, int element) {
        return mElements.get(order(DDict.tagOf(group, element)));
    }

    private TagValue tagValueOfKey(int key) {
        int tag = DDict.getTag(key);
        return tag == -1 ? null : mElements.get(order(tag));
    }

    TagValue createTagValue(int group, int element, int type) {
        TagValue tv = new TagValue(group, element, type);
        mElements.put(order(DDict.tagOf(group, element)), tv);
        return tv;
    }

    private TagValue createTagValue(int key) throws DicomException {
        int tag = DDict.getTag(key);
        if (tag == -1) {
            throw new DicomException(key, "Unknown dictionary key");
        }
        TagValue tv = mElements.get(order(tag));
        return tv != null ? tv : createTagValue(tag >>> 16, tag & 0xffff, DDict.getTypeCode(key));
    }

    /** Follows a path key, index, key, index ... to the element named by its last key. */
    private TagValue resolve(int[] path) {
        DicomObject current = this;
        int i = 0;
        while (path.length - i > 2) {
            Object item = current.value(current.tagValueOfKey(path[i]), path[i + 1]);
            if (!(item instanceof DicomObject)) {
                return null;
            }
            current = (DicomObject) item;
            i += 2;
        }
        return current.tagValueOfKey(path[i]);
    }

    private Object value(TagValue tv, int index) {
        return tv == null ? null : tv.valueAt(index);
    }

    private static int lastIndex(int[] path) {
        return path.length % 2 == 0 ? path[path.length - 1] : 0;
    }

    /** get(key), get(key, index), get(seqKey, item, key), get(seqKey, item, key, index) ... */
    public Object get(int... path) {
        return value(resolve(path), lastIndex(path));
    }

    public String getS(int... path) throws DicomException {
        return toS(get(path));
    }

    /** The value as an int, or Integer.MAX_VALUE when it is missing. */
    public int getI(int... path) throws DicomException {
        Object v = get(path);
        if (v == null) {
            return Integer.MAX_VALUE;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        try {
            return (int) Double.parseDouble(toS(v).trim());
        } catch (NumberFormatException e) {
            throw new DicomException("Not a number: " + v);
        }
    }

    /** The number of values of the element named by the path, or -1 when it is missing. */
    public int getSize(int... path) {
        TagValue tv = resolve(path.length % 2 == 0 ? java.util.Arrays.copyOf(path, path.length - 1) : path);
        return tv == null ? -1 : tv.size();
    }

    public Object get_ge(int group, int element) {
        return value(getTagValue(group, element), 0);
    }

    public Object get_ge(int group, int element, int index) {
        return value(getTagValue(group, element), index);
    }

    public int getSize_ge(int group, int element) {
        TagValue tv = getTagValue(group, element);
        return tv == null ? -1 : tv.size();
    }

    static String toS(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof DDate) {
            return ((DDate) v).toDICOMString();
        }
        if (v instanceof Person) {
            return ((Person) v).toDICOMString();
        }
        if (v instanceof byte[]) {
            return new String((byte[]) v, java.nio.charset.StandardCharsets.ISO_8859_1).trim();
        }
        if (v instanceof Float) {
            // Through the float's own shortest decimal form, so 0.1f stays "0.1".
            return formatDS(Double.parseDouble(Float.toString((Float) v)));
        }
        if (v instanceof Double) {
            return formatDS(((Number) v).doubleValue());
        }
        return v.toString();
    }

    static String formatDS(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return Long.toString((long) d);
        }
        String s = Double.toString(d);
        if (s.length() > 16) {
            s = String.format("%.10g", d).trim();
            if (s.contains("e")) {
                s = s.replace("e+0", "E").replace("e-0", "E-").replace("e", "E");
            }
            if (s.length() > 16) {
                s = s.substring(0, 16);
            }
        }
        return s;
    }

    /** Sets value 0 of the element; a null value leaves the element present but empty. */
    public void set(int key, Object value) throws DicomException {
        TagValue tv = createTagValue(key);
        if (value == null) {
            tv.values().clear();
        } else {
            setValue(tv, value, 0);
        }
    }

    public void set(int key, Object value, int index) throws DicomException {
        setValue(createTagValue(key), value, index);
    }

    public void set_ge(int group, int element, Object value) throws DicomException {
        set_ge(group, element, value, 0);
    }

    public void set_ge(int group, int element, Object value, int index) throws DicomException {
        TagValue tv = getTagValue(group, element);
        if (tv == null) {
            int key = DDict.lookupDDict(group, element);
            tv = createTagValue(group, element, key == DDict.UNKNOWN_KEY ? typeOf(value) : DDict.getTypeCode(key));
        }
        if (value == null) {
            tv.values().clear();
        } else {
            setValue(tv, value, index);
        }
    }

    private static int typeOf(Object value) {
        if (value instanceof DicomObject) {
            return DDict.SQ;
        } else if (value instanceof Integer || value instanceof Short) {
            return 3;
        } else if (value instanceof Long) {
            return 1;
        } else if (value instanceof Float) {
            return 26;
        } else if (value instanceof Double) {
            return 20;
        } else if (value instanceof byte[]) {
            return 8;
        }
        return 6;
    }

    public void append(int key, Object value) throws DicomException {
        TagValue tv = createTagValue(key);
        setValue(tv, value, tv.size());
    }

    private void setValue(TagValue tv, Object value, int index) throws DicomException {
        Object converted = ValueCodec.convert(tv.getType(), value);
        if (converted instanceof DicomObject) {
            ((DicomObject) converted).setParent(this);
        }
        List<Object> values = tv.values();
        if (index < 0 || index > values.size()) {
            throw new DicomException("Index " + index + " out of range for " + tv);
        }
        if (index == values.size()) {
            values.add(converted);
        } else {
            values.set(index, converted);
        }
    }

    public void deleteItem(int key) {
        int tag = DDict.getTag(key);
        if (tag != -1) {
            mElements.remove(order(tag));
        }
    }

    public void deleteItem(int key, int index) {
        TagValue tv = tagValueOfKey(key);
        if (tv != null && index >= 0 && index < tv.size()) {
            tv.values().remove(index);
        }
    }

    public void deleteItem_ge(int group, int element) {
        mElements.remove(order(DDict.tagOf(group, element)));
    }

    public boolean contains(int key) {
        return tagValueOfKey(key) != null;
    }

    public boolean containsGroup(int group) {
        return !mElements.subMap(order(DDict.tagOf(group, 0)), true, order(DDict.tagOf(group, 0xffff)), true).isEmpty();
    }

    /** A new object holding the elements of one group (values are shared, not copied). */
    public DicomObject copyGroup(int group) {
        DicomObject copy = new DicomObject();
        for (TagValue tv : mElements.subMap(order(DDict.tagOf(group, 0)), true, order(DDict.tagOf(group, 0xffff)), true).values()) {
            copy.mElements.put(order(tv.getTag()), tv);
        }
        return copy;
    }

    /** Adds every element of the other object, replacing elements of the same tag. */
    public void addGroups(DicomObject other) {
        for (TagValue tv : other.mElements.values()) {
            mElements.put(order(tv.getTag()), tv);
            for (Object v : tv.values()) {
                if (v instanceof DicomObject) {
                    ((DicomObject) v).setParent(this);
                }
            }
        }
    }

    public void removeGroup(int group) {
        mElements.subMap(order(DDict.tagOf(group, 0)), true, order(DDict.tagOf(group, 0xffff)), true).clear();
    }

    public void clear() {
        mElements.clear();
    }

    public boolean isEmpty() {
        return mElements.isEmpty();
    }

    public int numberOfElements() {
        return mElements.size();
    }

    /** The elements in tag order; with true, the file meta information elements come first. */
    public Enumeration<TagValue> enumerateVRs(boolean withFileMetaInformation) {
        List<TagValue> list = new ArrayList<TagValue>();
        if (withFileMetaInformation && mFileMetaInformation != null) {
            list.addAll(mFileMetaInformation.mElements.values());
        }
        list.addAll(mElements.values());
        return Collections.enumeration(list);
    }

    Iterable<TagValue> elements() {
        return mElements.values();
    }

    /** The type code of the element held under the key, or the dictionary's when it is absent. */
    public int getType(int key) throws DicomException {
        TagValue tv = tagValueOfKey(key);
        if (tv == null && DDict.getTag(key) == -1) {
            throw new DicomException(key, "Unknown dictionary key");
        }
        return tv != null ? tv.getType() : DDict.getTypeCode(key);
    }

    /** Changes the type code the element's values are held and written as. */
    public void setType(int key, int type) throws DicomException {
        createTagValue(key).setType(type);
    }

    public int numberOfGroups() {
        java.util.Set<Integer> groups = new java.util.HashSet<Integer>();
        for (TagValue tv : mElements.values()) {
            groups.add(tv.getGroup());
        }
        return groups.size();
    }

    /** Replaces the content of this object with what is read from the stream. */
    public void read(java.io.InputStream in) throws IOException, DicomException {
        read(in, true);
    }

    public void read(java.io.InputStream in, boolean readPixelData) throws IOException, DicomException {
        DicomObject read = new DicomReader().read(in, readPixelData);
        mElements.clear();
        addGroups(read);
        mFileMetaInformation = read.mFileMetaInformation;
    }

    public void dumpVRs(OutputStream out) throws IOException {
        if (mFileMetaInformation != null) {
            out.write(mFileMetaInformation.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        out.write(toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        out.flush();
    }

    /**
     * The offset, from the start of the Part-10 file this object would be written as, of the
     * given item of a top-level sequence (used for DICOMDIR record offsets).
     */
    public long calculateOffset(int sequenceKey, int itemIndex, int transferSyntax, boolean groupLengths,
            boolean sequenceUndefinedLength) {
        try {
            int tag = DDict.getTag(sequenceKey);
            DicomObject before = new DicomObject();
            before.mFileMetaInformation = mFileMetaInformation;
            before.mElements.putAll(mElements.headMap(order(tag)));
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            before.write(bytes, true, transferSyntax, groupLengths, sequenceUndefinedLength);
            long offset = bytes.size();
            if (groupLengths && !before.containsGroup(tag >>> 16)) {
                offset += 12;
            }
            offset += transferSyntax == TransferSyntax.ImplicitVRLittleEndian ? 8 : 12;
            TagValue seq = mElements.get(order(tag));
            for (int i = 0; seq != null && i < itemIndex && i < seq.size(); i++) {
                java.io.ByteArrayOutputStream item = new java.io.ByteArrayOutputStream();
                ValueCodec.writeDataSet(item, (DicomObject) seq.valueAt(i), transferSyntax, groupLengths, sequenceUndefinedLength);
                offset += 8 + item.size() + (sequenceUndefinedLength ? 8 : 0);
            }
            return offset;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot encode the object to compute an offset", e);
        } catch (DicomException e) {
            throw new IllegalStateException("Cannot encode the object to compute an offset", e);
        }
    }

    /** Writes with file meta information (a Part-10 file) or as a bare data set. */
    public void write(OutputStream out, boolean fileMetaInformation) throws IOException, DicomException {
        int ts = TransferSyntax.ImplicitVRLittleEndian;
        if (mFileMetaInformation != null && mFileMetaInformation.getS(31) != null) {
            try {
                ts = UID.getUIDEntry(mFileMetaInformation.getS(31)).getConstant();
            } catch (UnknownUIDException e) {
                throw new DicomException("Unknown transfer syntax " + mFileMetaInformation.getS(31));
            }
        }
        write(out, fileMetaInformation, ts, false, false);
    }

    /**
     * Writes the object in the given transfer syntax, as a Part-10 file when fileMetaInformation
     * is true, with group lengths and with sequences of undefined length when asked.
     */
    public void write(OutputStream out, boolean fileMetaInformation, int transferSyntax, boolean groupLengths,
            boolean sequenceUndefinedLength) throws IOException, DicomException {
        if (fileMetaInformation) {
            DicomObject meta = mFileMetaInformation != null ? mFileMetaInformation : new DicomObject();
            String tsUid = TransferSyntax.uidOf(transferSyntax);
            if (meta.get(28) == null) {
                meta.set(28, new byte[] {0, 1});
            }
            if (meta.get(29) == null && get(62) != null) {
                meta.set(29, getS(62));
            }
            if (meta.get(30) == null && get(63) != null) {
                meta.set(30, getS(63));
            }
            meta.set(31, tsUid);
            if (meta.get(32) == null) {
                meta.set(32, "1.2.840.114202.5.2");
            }
            out.write(new byte[128]);
            out.write(new byte[] {'D', 'I', 'C', 'M'});
            ValueCodec.writeDataSet(out, meta, TransferSyntax.ExplicitVRLittleEndian, true, false);
        }
        ValueCodec.writeDataSet(out, this, transferSyntax, groupLengths, sequenceUndefinedLength);
        out.flush();
    }

    /** The bytes of the bare data set in the given transfer syntax. */
    public byte[] toByteArray(int transferSyntax) throws IOException, DicomException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, false, transferSyntax, false, false);
        return out.toByteArray();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Long, TagValue> e : mElements.entrySet()) {
            sb.append(e.getValue()).append('\n');
        }
        return sb.toString();
    }
}
