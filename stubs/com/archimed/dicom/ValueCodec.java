// Stand-in for the com.archimed.dicom toolkit: converts values to the Java type of their type
// code, and encodes and decodes element values and whole data sets.
package com.archimed.dicom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class ValueCodec {
    static final int UN = 0, UL = 1, UI = 2, US = 3, AT = 5, OB = 8, SQ = 10, DA = 11, PN = 14, IS = 15,
        DS = 16, SL = 19, FD = 20, US_SS = 21, OB_OW = 22, SS = 23, OW = 24, US_SS_OW = 25, FL = 26, UT = 27, OF = 29;

    private ValueCodec() {
    }

    static boolean isBinary(int type) {
        return type == UN || type == OB || type == OW || type == OB_OW || type == US_SS_OW || type == OF;
    }

    static boolean isString(int type) {
        return !isBinary(type) && type != SQ && type != UL && type != US && type != AT && type != SL && type != FD
            && type != US_SS && type != SS && type != FL;
    }

    /** Converts a value given to set() to the type the element holds. */
    static Object convert(int type, Object value) throws DicomException {
        try {
            if (value instanceof DicomObject || value instanceof byte[]) {
                return value;
            }
            if (value instanceof short[] && isBinary(type)) {
                short[] s = (short[]) value;
                byte[] b = new byte[s.length * 2];
                for (int i = 0; i < s.length; i++) {
                    b[2 * i] = (byte) s[i];
                    b[2 * i + 1] = (byte) (s[i] >> 8);
                }
                return b;
            }
            String s = value instanceof String ? ((String) value).trim() : null;
            switch (type) {
            case US: case SS: case SL: case US_SS: case AT:
                return s != null ? Integer.valueOf(s) : Integer.valueOf(((Number) value).intValue());
            case UL:
                return s != null ? Long.valueOf(s) : Long.valueOf(((Number) value).longValue());
            case FL:
                return s != null ? Float.valueOf(s) : Float.valueOf(((Number) value).floatValue());
            case FD:
                return s != null ? Double.valueOf(s) : Double.valueOf(((Number) value).doubleValue());
            case IS:
                if (value instanceof Number) {
                    return Integer.valueOf(((Number) value).intValue());
                }
                return s.length() == 0 ? s : Integer.valueOf((int) Double.parseDouble(s));
            case DS:
                if (Jdt.isDSAsString()) {
                    return value instanceof Number ? DicomObject.formatDS(((Number) value).doubleValue()) : s;
                }
                if (value instanceof Number) {
                    return Float.valueOf(((Number) value).floatValue());
                }
                return s.length() == 0 ? s : Float.valueOf(s);
            case DA:
                return value instanceof DDate ? value : new DDate(DicomObject.toS(value));
            case PN:
                return value instanceof Person ? value : new Person(DicomObject.toS(value));
            default:
                if (isBinary(type)) {
                    return DicomObject.toS(value).getBytes(StandardCharsets.ISO_8859_1);
                }
                return DicomObject.toS(value);
            }
        } catch (RuntimeException e) {
            throw new DicomException("Value " + value + " does not fit type " + DDict.getVRName(type));
        }
    }

    /** Decodes the bytes of one element value into its list of values. */
    static List<Object> decode(int type, byte[] b, boolean bigEndian) throws DicomException {
        List<Object> values = new ArrayList<Object>();
        if (b.length == 0) {
            return values;
        }
        if (isBinary(type)) {
            if (bigEndian && (type == OW || type == US_SS_OW)) {
                swap(b, 2);
            } else if (bigEndian && type == OF) {
                swap(b, 4);
            }
            values.add(b);
            return values;
        }
        int size = type == US || type == SS || type == US_SS ? 2 : type == UL || type == SL || type == FL || type == AT ? 4 : type == FD ? 8 : 0;
        if (size > 0) {
            for (int i = 0; i + size <= b.length; i += size) {
                long v = 0;
                for (int j = 0; j < size; j++) {
                    int shift = bigEndian ? 8 * (size - 1 - j) : 8 * j;
                    v |= (b[i + j] & 0xffL) << shift;
                }
                if (type == AT) {
                    int hi = bigEndian ? (int) (v >>> 16) : (int) (v & 0xffff);
                    int lo = bigEndian ? (int) (v & 0xffff) : (int) (v >>> 16);
                    values.add(Integer.valueOf((hi << 16) | lo));
                } else if (type == SS) {
                    values.add(Integer.valueOf((short) v));
                } else if (type == SL) {
                    values.add(Integer.valueOf((int) v));
                } else if (type == UL) {
                    values.add(Long.valueOf(v));
                } else if (type == FL) {
                    values.add(Float.valueOf(Float.intBitsToFloat((int) v)));
                } else if (type == FD) {
                    values.add(Double.valueOf(Double.longBitsToDouble(v)));
                } else {
                    values.add(Integer.valueOf((int) v));
                }
            }
            return values;
        }
        String text = new String(b, StandardCharsets.ISO_8859_1);
        String[] parts = type == UT || type == 13 || type == 18 ? new String[] {text} : text.split("\\\\", -1);
        for (String part : parts) {
            String trimmed = type == UT || type == 13 || type == 18 ? rtrim(part) : part.trim();
            trimmed = trimmed.replace("\0", "");
            Object v = trimmed;
            try {
                v = convert(type, trimmed);
            } catch (DicomException e) {
                // A value that does not parse as its type is kept as text.
            }
            values.add(v);
        }
        return values;
    }

    private static String rtrim(String s) {
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == 0)) {
            end--;
        }
        return s.substring(0, end);
    }

    static void swap(byte[] b, int size) {
        for (int i = 0; i + size <= b.length; i += size) {
            for (int j = 0; j < size / 2; j++) {
                byte t = b[i + j];
                b[i + j] = b[i + size - 1 - j];
                b[i + size - 1 - j] = t;
            }
        }
    }

    /** Encodes the values of an element other than a sequence. */
    static byte[] encode(TagValue tv, boolean bigEndian) {
        int type = tv.getType();
        List<Object> values = tv.values();
        if (values.size() == 1 && values.get(0) instanceof byte[]) {
            byte[] b = ((byte[]) values.get(0)).clone();
            if (bigEndian && (type == OW || type == US_SS_OW)) {
                swap(b, 2);
            }
            return pad(b, (byte) 0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int size = type == US || type == SS || type == US_SS ? 2 : type == UL || type == SL || type == FL || type == AT ? 4 : type == FD ? 8 : 0;
        if (size > 0) {
            for (Object v : values) {
                long bits = type == FL ? Float.floatToIntBits(((Number) v).floatValue())
                    : type == FD ? Double.doubleToLongBits(((Number) v).doubleValue()) : ((Number) v).longValue();
                if (type == AT) {
                    int tag = (int) bits;
                    bits = bigEndian ? tag & 0xffffffffL : ((tag >>> 16) | ((long) (tag & 0xffff) << 16));
                }
                for (int j = 0; j < size; j++) {
                    int shift = bigEndian ? 8 * (size - 1 - j) : 8 * j;
                    out.write((int) (bits >>> shift));
                }
            }
            return out.toByteArray();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append('\\');
            }
            sb.append(DicomObject.toS(values.get(i)));
        }
        return pad(sb.toString().getBytes(StandardCharsets.ISO_8859_1), type == UI ? (byte) 0 : (byte) ' ');
    }

    private static byte[] pad(byte[] b, byte with) {
        if (b.length % 2 == 0) {
            return b;
        }
        byte[] padded = java.util.Arrays.copyOf(b, b.length + 1);
        padded[b.length] = with;
        return padded;
    }

    static boolean hasLongLength(String vr) {
        return vr.equals("OB") || vr.equals("OW") || vr.equals("OF") || vr.equals("SQ") || vr.equals("UT") || vr.equals("UN");
    }

    static void writeTag(OutputStream out, int group, int element, boolean bigEndian) throws IOException {
        writeShort(out, group, bigEndian);
        writeShort(out, element, bigEndian);
    }

    static void writeShort(OutputStream out, int v, boolean bigEndian) throws IOException {
        if (bigEndian) {
            out.write(v >>> 8);
            out.write(v);
        } else {
            out.write(v);
            out.write(v >>> 8);
        }
    }

    static void writeInt(OutputStream out, long v, boolean bigEndian) throws IOException {
        if (bigEndian) {
            writeShort(out, (int) (v >>> 16), true);
            writeShort(out, (int) v, true);
        } else {
            writeShort(out, (int) v, false);
            writeShort(out, (int) (v >>> 16), false);
        }
    }

    static void writeHeader(OutputStream out, int group, int element, String vr, long length, boolean implicit,
            boolean bigEndian) throws IOException {
        writeTag(out, group, element, bigEndian);
        if (implicit) {
            writeInt(out, length, bigEndian);
        } else {
            out.write(vr.charAt(0));
            out.write(vr.charAt(1));
            if (hasLongLength(vr)) {
                writeShort(out, 0, bigEndian);
                writeInt(out, length, bigEndian);
            } else {
                writeShort(out, (int) length, bigEndian);
            }
        }
    }

    /** Writes every element of the object (group length elements are recomputed, or left out). */
    static void writeDataSet(OutputStream out, DicomObject object, int ts, boolean groupLengths, boolean undefined)
            throws IOException, DicomException {
        boolean implicit = ts == TransferSyntax.ImplicitVRLittleEndian;
        boolean bigEndian = ts == TransferSyntax.ExplicitVRBigEndian;
        int currentGroup = -1;
        ByteArrayOutputStream group = new ByteArrayOutputStream();
        for (TagValue tv : object.elements()) {
            if (tv.getElement() == 0) {
                continue;
            }
            if (tv.getGroup() != currentGroup) {
                flushGroup(out, currentGroup, group, groupLengths, implicit, bigEndian);
                currentGroup = tv.getGroup();
            }
            writeElement(group, tv, ts, implicit, bigEndian, groupLengths, undefined);
        }
        flushGroup(out, currentGroup, group, groupLengths, implicit, bigEndian);
    }

    private static void flushGroup(OutputStream out, int group, ByteArrayOutputStream bytes, boolean groupLengths,
            boolean implicit, boolean bigEndian) throws IOException {
        if (group == -1) {
            return;
        }
        if (groupLengths || group == 2) {
            writeHeader(out, group, 0, "UL", 4, implicit, bigEndian);
            writeInt(out, bytes.size(), bigEndian);
        }
        bytes.writeTo(out);
        bytes.reset();
    }

    private static void writeElement(OutputStream out, TagValue tv, int ts, boolean implicit, boolean bigEndian,
            boolean groupLengths, boolean undefined) throws IOException, DicomException {
        int type = tv.getType();
        String vr = DDict.getVRName(type);
        if (tv.isEncapsulated()) {
            writeHeader(out, tv.getGroup(), tv.getElement(), "OB", 0xffffffffL, implicit, bigEndian);
            out.write((byte[]) tv.valueAt(0));
            return;
        }
        if (type == SQ) {
            ByteArrayOutputStream items = new ByteArrayOutputStream();
            for (Object item : tv.values()) {
                ByteArrayOutputStream itemBytes = new ByteArrayOutputStream();
                writeDataSet(itemBytes, (DicomObject) item, ts, groupLengths, undefined);
                writeTag(items, 0xfffe, 0xe000, bigEndian);
                writeInt(items, undefined ? 0xffffffffL : itemBytes.size(), bigEndian);
                itemBytes.writeTo(items);
                if (undefined) {
                    writeTag(items, 0xfffe, 0xe00d, bigEndian);
                    writeInt(items, 0, bigEndian);
                }
            }
            if (undefined) {
                writeTag(items, 0xfffe, 0xe0dd, bigEndian);
                writeInt(items, 0, bigEndian);
            }
            writeHeader(out, tv.getGroup(), tv.getElement(), "SQ", undefined ? 0xffffffffL : items.size(), implicit, bigEndian);
            items.writeTo(out);
            return;
        }
        byte[] value = encode(tv, bigEndian);
        if (!implicit && !hasLongLength(vr) && value.length > 0xffff) {
            vr = "UN";
        }
        writeHeader(out, tv.getGroup(), tv.getElement(), vr, value.length, implicit, bigEndian);
        out.write(value);
    }
}
