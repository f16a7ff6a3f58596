/*
 * Reads and writes this product's private DICOM elements, each described by a PrivateElementEntry
 * constant that carries its group, element and block name. Every read goes through getValue, which
 * first checks that the block's private creator names this product, so a value under another
 * creator reads as missing. Text values are handled by static methods; numeric values need an
 * instance, whose transfer syntax fixes the byte order and whose count fixes how many values are
 * reserved on write. Each writer sets the private creator before the element, and the numeric
 * getters use a value the toolkit already parsed as a Number before they decode raw bytes.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The private elements this product writes into DICOM objects, and their reading and writing.
 * Each block has its private creator at (gggg,0010) and its elements at (gggg,10xx). Binary
 * values are kept as bytes in the byte order of the object's transfer syntax, as they are when
 * read from an implicit VR file; a missing value reads as Integer.MAX_VALUE or Double.MAX_VALUE.
 */
public class PrivateElement {
    /**
     * Private group of the IMS entries; because each of their elements is 0x10xx, their creator
     * sits at (0009,0010).
     */
    private static final int IMS = 0x0009;
    /**
     * Private group of the IV entries, laid out the same way as the IMS group.
     */
    private static final int IV = 0x0011;

    /**
     * Each entry hands its factory the group, the element, a number kept by the entry and a
     * display name; the element's high byte, 0x10 for every entry here, gives the creator's
     * element, so all entries of one group share one creator slot.
     */
    public static final PrivateElementEntry IMS_SOURCE_AE_TITLE = PrivateElementEntry.createImsEntry(IMS, 0x1010, 4, "IMS Source AE Title");
    public static final PrivateElementEntry IMS_INSTITUTION = PrivateElementEntry.createImsEntry(IMS, 0x1011, 6, "IMS Institution");
    public static final PrivateElementEntry IMS_POSTFIX = PrivateElementEntry.createImsEntry(IMS, 0x1012, 6, "IMS Accession Number Postfix");
    public static final PrivateElementEntry IMS_PREVIEW_IMAGE_ID = PrivateElementEntry.createImsEntry(IMS, 0x1013, 6, "IMS Preview Image ID");
    public static final PrivateElementEntry IMS_BOUNDING_BOX = PrivateElementEntry.createImsEntry(IMS, 0x1014, 19, "IMS Bounding Box");
    public static final PrivateElementEntry IMS_BOUNDING_BOX_ALGORITHM_ID = PrivateElementEntry.createImsEntry(IMS, 0x1015, 6, "IMS Bounding Box Algorithm ID");
    public static final PrivateElementEntry IMS_HISTOGRAM_PERCENTILES = PrivateElementEntry.createImsEntry(IMS, 0x1016, 19, "IMS Histogram Percentiles");
    public static final PrivateElementEntry IMS_HISTOGRAM_PERCENTILE_VALUES = PrivateElementEntry.createImsEntry(IMS, 0x1017, 20, "IMS Histogram Percentile Values");
    public static final PrivateElementEntry IMS_IMAGE_QUALITY = PrivateElementEntry.createImsEntry(IMS, 0x1019, 20, "IMS Image Quality");
    public static final PrivateElementEntry IMS_IMAGE_COMPRESSION_FRACTION = PrivateElementEntry.createImsEntry(IMS, 0x101a, 20, "IMS Image Compression Fraction");
    public static final PrivateElementEntry IMS_IMAGE_BYTES_TRANSFERRED = PrivateElementEntry.createImsEntry(IMS, 0x101b, 20, "IMS Image Bytes Transferred");
    public static final PrivateElementEntry IMS_ATTRIBUTE_HISTORY = PrivateElementEntry.createImsEntry(IMS, 0x1018, 18, "IMS Attribute History");
    public static final PrivateElementEntry IMS_IV_SOURCE_NAME = PrivateElementEntry.createIvEntry(IV, 0x1010, 6, "IV Source Name");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_CREATION_ALGORITHM = PrivateElementEntry.createIvEntry(IV, 0x1020, 6, "IV Advanced Visualization Creation Algorithm");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_ORIGINAL_DATASET_SERIES_UID = PrivateElementEntry.createIvEntry(IV, 0x1021, 2, "IV Advanced Visualization Original Dataset Series UID");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_RENDER_TYPE = PrivateElementEntry.createIvEntry(IV, 0x1022, 6, "IV Advanced Visualization Render Type");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SOURCE_FIRST_SOP_UID = PrivateElementEntry.createIvEntry(IV, 0x1023, 2, "IV Advanced Visualization Source First SOP UID");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SOURCE_LAST_SOP_UID = PrivateElementEntry.createIvEntry(IV, 0x1024, 2, "IV Advanced Visualization Source Last SOP UID");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_TRANSFER_FUNCTION_TYPE = PrivateElementEntry.createIvEntry(IV, 0x1025, 6, "IV Advanced Visualization Transfer Function Type");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_SLAB_THICKNESS = PrivateElementEntry.createIvEntry(IV, 0x1026, 20, "IV Advanced Visualization Slab Thickness");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_ROW_VECTOR = PrivateElementEntry.createIvEntry(IV, 0x1027, 20, "IV Advanced Visualization Row Vector");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_COLUMN_VECTOR = PrivateElementEntry.createIvEntry(IV, 0x1028, 20, "IV Advanced Visualization Column Vector");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN = PrivateElementEntry.createIvEntry(IV, 0x1029, 10, "IV Advanced Visualization Presentation Bin");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_PRESENTATION_BIN_SIZE = PrivateElementEntry.createIvEntry(IV, 0x102a, 3, "IV Advanced Visualization Presentation Bin Size");
    public static final PrivateElementEntry IMS_IV_ADVANCED_VISUALIZATION_NUMBER_OF_IMAGES = PrivateElementEntry.createIvEntry(IV, 0x102b, 3, "IV Advanced Visualization Number Of Images");
    public static final PrivateElementEntry IMS_IV_MARKUP_TYPE = PrivateElementEntry.createIvEntry(IV, 0x1040, 6, "IV Markup Type");
    public static final PrivateElementEntry IMS_IV_MARKUP_TEXT = PrivateElementEntry.createIvEntry(IV, 0x1041, 18, "IV Markup Text");
    public static final PrivateElementEntry IMS_IV_MARKUP_DATASET_TOOL_ID = PrivateElementEntry.createIvEntry(IV, 0x1042, 6, "IV Markup Dataset Tool ID");
    public static final PrivateElementEntry IMS_IV_MARKUP_POSITION = PrivateElementEntry.createIvEntry(IV, 0x1043, 20, "IV Markup Position");
    public static final PrivateElementEntry IMS_IV_MARKUP_ORTHOGONAL_POSITION = PrivateElementEntry.createIvEntry(IV, 0x1044, 20, "IV Markup Orthogonal Position");
    public static final PrivateElementEntry IMS_IV_MARKUP_HALF_VECTOR = PrivateElementEntry.createIvEntry(IV, 0x1045, 20, "IV Markup Half Vector");
    public static final PrivateElementEntry IMS_IV_MARKUP_ORTHOGONAL_HALF_VECTOR = PrivateElementEntry.createIvEntry(IV, 0x1046, 20, "IV Markup Orthogonal Half Vector");
    public static final PrivateElementEntry IMS_IV_MARKUP_VECTOR1 = PrivateElementEntry.createIvEntry(IV, 0x1047, 20, "IV Markup Vector 1");
    public static final PrivateElementEntry IMS_IV_MARKUP_VECTOR2 = PrivateElementEntry.createIvEntry(IV, 0x1048, 20, "IV Markup Vector 2");
    public static final PrivateElementEntry IMS_IV_MARKUP_POINTS = PrivateElementEntry.createIvEntry(IV, 0x1049, 20, "IV Markup Points");
    public static final PrivateElementEntry IMS_IV_MARKUP_TEXT_OFFSET = PrivateElementEntry.createIvEntry(IV, 0x104a, 20, "IV Markup Text Offset");
    public static final PrivateElementEntry IMS_IV_MARKUP_SAGITTAL_TEXT_OFFSET = PrivateElementEntry.createIvEntry(IV, 0x104b, 20, "IV Markup Sagittal Text Offset");
    public static final PrivateElementEntry IMS_IV_MARKUP_DEFAULT_TEXT_OFFSET = PrivateElementEntry.createIvEntry(IV, 0x104c, 20, "IV Markup Default Text Offset");
    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_ORIGIN = PrivateElementEntry.createIvEntry(IV, 0x104d, 20, "IV Markup Image Grid Origin");
    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_PIXEL_ROW_VECTOR = PrivateElementEntry.createIvEntry(IV, 0x104e, 20, "IV Markup Image Grid Pixel Row Vector");
    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_PIXEL_COLUMN_VECTOR = PrivateElementEntry.createIvEntry(IV, 0x104f, 20, "IV Markup Image Grid Pixel Column Vector");
    public static final PrivateElementEntry IMS_IV_MARKUP_IMAGE_GRID_IS_CALIBRATED = PrivateElementEntry.createIvEntry(IV, 0x1050, 6, "IV Markup Image Grid Is Calibrated");
    public static final PrivateElementEntry IMS_IV_MARKUP_DISTANCE_CALIBRATION = PrivateElementEntry.createIvEntry(IV, 0x1051, 20, "IV Markup Distance Calibration");
    public static final PrivateElementEntry IMS_IV_MARKUP_MINIMUM_LENGTH = PrivateElementEntry.createIvEntry(IV, 0x1052, 20, "IV Markup Minimum Length");
    public static final PrivateElementEntry IMS_IV_MARKUP_SLICE_SEPARATION = PrivateElementEntry.createIvEntry(IV, 0x1053, 20, "IV Markup Slice Separation");
    public static final PrivateElementEntry IMS_IV_MARKUP_NUMBER_OF_POLYGONS = PrivateElementEntry.createIvEntry(IV, 0x1054, 19, "IV Markup Number Of Polygons");
    public static final PrivateElementEntry IMS_IV_MARKUP_POLYGON_LENGTH = PrivateElementEntry.createIvEntry(IV, 0x1055, 19, "IV Markup Polygon Length");
    public static final PrivateElementEntry IMS_IV_MARKUP_VOLUME_OF_INTEREST = PrivateElementEntry.createIvEntry(IV, 0x1056, 3, "IV Markup Volume Of Interest");

    /**
     * Order used to decode and encode binary values, fixed once by the constructor's transfer
     * syntax.
     */
    private final ByteOrder mByteOrder;
    /**
     * Least number of values reserved when a binary element is written, so writing index 0 of a
     * three-value element still makes room for all three.
     */
    private final int mCount;

    /** Binary values are encoded in the byte order of the transfer syntax; count is how many. */
    public PrivateElement(int transferSyntax, int count) {
        // Only transfer syntax code 8195 selects big-endian; any other code, unknown ones
        // included, gives little-endian.
        mByteOrder = transferSyntax == 8195 ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
        mCount = count;
    }

    private static void setCreator(DicomObject dcm, PrivateElementEntry entry) throws DicomException {
        // The creator's element is the entry's high element byte: for 0x1043, (0x1043 >> 8) & 0xff
        // is 0x10, so the block name goes to (group,0010).
        dcm.set_ge(entry.getGroup(), (entry.getElement() >> 8) & 0xff, entry.getBlockName());
    }

    /** The value of the entry, or null when its block's creator is not this product's. */
    private static Object getValue(DicomObject dcm, PrivateElementEntry entry, int index) {
        // The creator slot is checked before the value, so a value in the same group under another
        // creator's block is never returned.
        Object creator = dcm.get_ge(entry.getGroup(), (entry.getElement() >> 8) & 0xff);
        // The creator may come back as raw bytes or as text, so asString brings both to trimmed
        // text before the comparison with the block name.
        if (creator == null || !entry.getBlockName().equals(asString(creator))) {
            return null;
        }
        // The index selects one value of a multi-valued element.
        return dcm.get_ge(entry.getGroup(), entry.getElement(), index);
    }

    private static String asString(Object value) {
        // Bytes are read as ISO-8859-1, one character per byte, and NUL padding is removed before
        // trimming, so "ABC" followed by a NUL and "ABC " both give "ABC".
        if (value instanceof byte[]) {
            return new String((byte[]) value, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
        }
        // Null stays null, so getPrivateString answers null for a missing or foreign value.
        return value == null ? null : value.toString().trim();
    }

    public static String getPrivateString(DicomObject dcm, PrivateElementEntry entry) throws DicomException {
        return asString(getValue(dcm, entry, 0));
    }

    /** Writes the text; with replace false an existing value is kept. */
    public static void setPrivateString(DicomObject dcm, PrivateElementEntry entry, String text, boolean replace)
            throws DicomException {
        // getValue is null both when the element is absent and when the creator is another's, so
        // in either case a non-replacing write goes ahead and takes over the creator slot.
        if (!replace && getValue(dcm, entry, 0) != null) {
            return;
        }
        setCreator(dcm, entry);
        dcm.set_ge(entry.getGroup(), entry.getElement(), text);
    }

    private ByteBuffer getBytes(DicomObject dcm, PrivateElementEntry entry, int size) {
        Object value = getValue(dcm, entry, 0);
        // Null unless the value is a byte array at least size bytes long, so a short or non-binary
        // value reads as missing instead of throwing.
        if (!(value instanceof byte[]) || ((byte[]) value).length < size) {
            return null;
        }
        // The absolute gets that callers make at index * width leave the buffer's position unused.
        return ByteBuffer.wrap((byte[]) value).order(mByteOrder);
    }

    private ByteBuffer bytesForWrite(DicomObject dcm, PrivateElementEntry entry, int width, int index)
            throws DicomException {
        // Reserves room for at least mCount values and at least index + 1: with mCount 3, width 8
        // and index 4 the array is 40 bytes.
        int size = Math.max(mCount, index + 1) * width;
        Object value = getValue(dcm, entry, 0);
        byte[] bytes = new byte[size];
        if (value instanceof byte[]) {
            byte[] old = (byte[]) value;
            // An existing array that is long enough is reused as it stands; a shorter one is
            // copied and zero-padded, so a 24-byte value grows to 40 bytes with its first 24 kept.
            // A value that is not a byte array is replaced by zeros.
            bytes = old.length >= size ? old : java.util.Arrays.copyOf(old, size);
        }
        setCreator(dcm, entry);
        dcm.set_ge(entry.getGroup(), entry.getElement(), bytes);
        // The returned buffer wraps the same array passed to set_ge; callers put their one value
        // into it at index * width.
        return ByteBuffer.wrap(bytes).order(mByteOrder);
    }

    public int getPrivateSignedInteger(DicomObject dcm, PrivateElementEntry entry, int index) {
        Object value = getValue(dcm, entry, index);
        // A value the toolkit already parsed as a Number is used directly; only otherwise are raw
        // bytes decoded.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // The bytes must reach the end of the requested value: index 2 needs 12 bytes and is read
        // at offset 8, and anything shorter gives Integer.MAX_VALUE.
        ByteBuffer b = getBytes(dcm, entry, (index + 1) * 4);
        return b == null ? Integer.MAX_VALUE : b.getInt(index * 4);
    }

    public void setPrivateSignedInteger(DicomObject dcm, PrivateElementEntry entry, int value, int index)
            throws DicomException {
        // Writes four bytes at index * 4 in the instance's byte order, growing the array first
        // when index is past the end.
        bytesForWrite(dcm, entry, 4, index).putInt(index * 4, value);
    }

    public int getPrivateUnsignedShort(DicomObject dcm, PrivateElementEntry entry, int index) {
        Object value = getValue(dcm, entry, index);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        ByteBuffer b = getBytes(dcm, entry, (index + 1) * 2);
        // The & 0xffff undoes sign extension, so bytes FF FF read as 65535 rather than -1.
        return b == null ? Integer.MAX_VALUE : b.getShort(index * 2) & 0xffff;
    }

    public void setPrivateUnsignedShort(DicomObject dcm, PrivateElementEntry entry, int value, int index)
            throws DicomException {
        // The cast keeps only the low 16 bits, so 70000 would be stored as 4464.
        bytesForWrite(dcm, entry, 2, index).putShort(index * 2, (short) value);
    }

    public double getPrivateDouble(DicomObject dcm, PrivateElementEntry entry, int index) {
        Object value = getValue(dcm, entry, index);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        ByteBuffer b = getBytes(dcm, entry, (index + 1) * 8);
        // Index 2 needs 24 bytes and is read at offset 16; a shorter array gives Double.MAX_VALUE,
        // which callers must treat as missing, not as a measured value.
        return b == null ? Double.MAX_VALUE : b.getDouble(index * 8);
    }

    public void setPrivateDouble(DicomObject dcm, PrivateElementEntry entry, double value, int index)
            throws DicomException {
        bytesForWrite(dcm, entry, 8, index).putDouble(index * 8, value);
    }

    /** The items of a private sequence; an element that is not a sequence gives an empty list. */
    public List getPrivateSequence(DicomObject dcm, PrivateElementEntry entry) {
        List<DicomObject> items = new ArrayList<DicomObject>();
        // Stops at the first index that is not a DicomObject, so an absent element, a foreign
        // creator or a non-sequence value all give an empty list; each item is fetched twice, once
        // to test it and once to add it.
        for (int i = 0; getValue(dcm, entry, i) instanceof DicomObject; i++) {
            items.add((DicomObject) getValue(dcm, entry, i));
        }
        return items;
    }

    public void setPrivateSequence(DicomObject dcm, PrivateElementEntry entry, List values) throws DicomException {
        setCreator(dcm, entry);
        // Old items are removed first so a shorter list leaves none of them behind; an empty list
        // leaves the element deleted but the creator written.
        dcm.deleteItem_ge(entry.getGroup(), entry.getElement());
        for (int i = 0; i < values.size(); i++) {
            // Items go in at positions 0, 1, 2 and so on, in list order.
            dcm.set_ge(entry.getGroup(), entry.getElement(), values.get(i), i);
        }
    }

    public int getImsHistogramPercentiles(DicomObject dcm, int index) {
        return getPrivateSignedInteger(dcm, IMS_HISTOGRAM_PERCENTILES, index);
    }

    public void setImsHistogramPercentiles(DicomObject dcm, Integer percentile, int index) throws DicomException {
        // Unboxing means a null percentile throws NullPointerException before anything is written.
        setPrivateSignedInteger(dcm, IMS_HISTOGRAM_PERCENTILES, percentile.intValue(), index);
    }

    public double getImsHistogramPercentileValues(DicomObject dcm, int index) {
        return getPrivateDouble(dcm, IMS_HISTOGRAM_PERCENTILE_VALUES, index);
    }

    public void setImsHistogramPercentileValues(DicomObject dcm, Double value, int index) throws DicomException {
        setPrivateDouble(dcm, IMS_HISTOGRAM_PERCENTILE_VALUES, value.doubleValue(), index);
    }

    /** The quality of the given frame as it was received; Double.MAX_VALUE when not recorded. */
    public double getImsImageQuality(DicomObject dcm, int frame) {
        return getPrivateDouble(dcm, IMS_IMAGE_QUALITY, frame);
    }

    public void setImsImageQuality(DicomObject dcm, double quality, int frame) throws DicomException {
        setPrivateDouble(dcm, IMS_IMAGE_QUALITY, quality, frame);
    }

    public double getImsImageCompressionFraction(DicomObject dcm, int frame) {
        return getPrivateDouble(dcm, IMS_IMAGE_COMPRESSION_FRACTION, frame);
    }

    public void setImsImageCompressionFraction(DicomObject dcm, double fraction, int frame) throws DicomException {
        setPrivateDouble(dcm, IMS_IMAGE_COMPRESSION_FRACTION, fraction, frame);
    }

    public double getImsImageBytesTransferred(DicomObject dcm, int frame) {
        return getPrivateDouble(dcm, IMS_IMAGE_BYTES_TRANSFERRED, frame);
    }

    public void setImsImageBytesTransferred(DicomObject dcm, long bytes, int frame) throws DicomException {
        // The long is widened to double, which holds every count up to 2^53 exactly.
        setPrivateDouble(dcm, IMS_IMAGE_BYTES_TRANSFERRED, bytes, frame);
    }

    public static void deleteImsHistogramPercentiles(DicomObject dcm) {
        // Removes only this element; the creator and the other IMS values stay.
        dcm.deleteItem_ge(IMS_HISTOGRAM_PERCENTILES.getGroup(), IMS_HISTOGRAM_PERCENTILES.getElement());
    }

    public static void deleteImsHistogramPercentileValues(DicomObject dcm) {
        dcm.deleteItem_ge(IMS_HISTOGRAM_PERCENTILE_VALUES.getGroup(), IMS_HISTOGRAM_PERCENTILE_VALUES.getElement());
    }

    public static String getImsSourceAeTitle(DicomObject dcm) throws DicomException {
        return getPrivateString(dcm, IMS_SOURCE_AE_TITLE);
    }

    public static String getImsInstitution(DicomObject dcm) throws DicomException {
        return getPrivateString(dcm, IMS_INSTITUTION);
    }

    public static void setImsInstitution(DicomObject dcm, String institution, boolean replace) throws DicomException {
        setPrivateString(dcm, IMS_INSTITUTION, institution, replace);
    }

    /** Whether the private creator at (group, element) names one of this product's blocks. */
    public static boolean isImsInstitutionName(DicomObject dcm, int group, int element) {
        // The creator is read straight at the given tag, so callers pass the creator's own
        // element, such as 0x0010, not a data element.
        String creator = asString(dcm.get_ge(group, element));
        // Matches the block name of the institution entry or of the IV source name entry; a
        // missing creator gives null, which matches neither.
        return IMS_INSTITUTION.getBlockName().equals(creator) || IMS_IV_SOURCE_NAME.getBlockName().equals(creator);
    }

    public static String getImsPostFix(DicomObject dcm) throws DicomException {
        return getPrivateString(dcm, IMS_POSTFIX);
    }

    public static String getImsIvSourceName(DicomObject dcm) throws DicomException {
        return getPrivateString(dcm, IMS_IV_SOURCE_NAME);
    }

    public static void setImsIvSourceName(DicomObject dcm, String sourceName, boolean replace) throws DicomException {
        setPrivateString(dcm, IMS_IV_SOURCE_NAME, sourceName, replace);
    }
}
