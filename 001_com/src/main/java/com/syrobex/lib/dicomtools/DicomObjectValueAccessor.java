/*
 * Reads element values out of a DICOM object and turns them into plain Java values.
 * getElementValue picks one of four decodings by tag and VR: a sequence becomes an array of
 * accessors over its items, and an OW element becomes unsigned 16-bit words in the transfer
 * syntax's byte order. A multi-valued tag becomes an Object array, and anything else becomes a
 * single value, with Short widened to Integer in both cases. The instance methods apply these
 * static helpers to the wrapped object, and SequenceItemValueAccessor reuses them for items, so
 * nested sequences decode the same way.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;
import com.syrobex.lib.logging.DebugManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class DicomObjectValueAccessor extends AbstractDicomValueAccessor {

    private final DicomObject mDicomObject;

    public DicomObjectValueAccessor(DicomObject dicomObject) {
        mDicomObject = dicomObject;
    }

    public boolean isPresent(int tag) {
        return isPresent(mDicomObject, tag);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getElementValue(int tag) {
        return (T) getElementValue(mDicomObject, tag);
    }

    @Override
    public int[] getTags() {
        return getTags(mDicomObject);
    }

    public DicomObject getDicomObject() {
        return mDicomObject;
    }

    /**
     * The size from getSize serves as the item count for sequences and the value count for arrays;
     * a failed VR lookup is logged and yields null.
     */
    public static Object getElementValue(DicomObject dicomObject, int groupElement) {
        int size = dicomObject.getSize(groupElement);

        // If the value wasn't found or it is zero, return null.
        if (size <= 0) {
            return null;
        }

        // Retrieve the VR type for the element
        int vrType;

        try {
            vrType = dicomObject.getType(groupElement);
        } catch (DicomException e) {
            DebugManager.getDefault().printException("Unable to get the VR type for tag ", e);

            return null;
        }

        // Order matters: isArray is also true for sequences, so the sequence test must come first.
        // The OW test precedes isArray, so OW data is always decoded as words, whatever the tag's
        // multiplicity.
        if (DicomTagMultiplicity.isSequence(groupElement)) {
            return getSequence(dicomObject, groupElement, size);
        } else if (vrType == 24) { // OW
            return getOWElementValue(dicomObject, groupElement);
        } else if (DicomTagMultiplicity.isArray(groupElement)) {
            return getElementArray(dicomObject, groupElement, size);
        } else {
            return fixValueDataType(dicomObject.get(groupElement));
        }
    }

    /**
     * Each item is wrapped in a SequenceItemValueAccessor so its own elements are read by the same
     * rules; the array length equals size.
     */
    private static DicomValueAccessor[] getSequence(DicomObject dicomObject, int groupElement, int size) {
        // Iterate over the number of items in the
        // sequence, get each value and store it
        // in an array.
        DicomValueAccessor[] sequenceArray = new DicomValueAccessor[size];

        for (int i = 0; i < size; ++i) {
            DicomObject eachObj;

            // Retrieve the ith DicomObject of the element
            eachObj = (DicomObject) dicomObject.get(groupElement, i);

            sequenceArray[i] = createSequenceElementAccessor(eachObj, groupElement);
        }

        return sequenceArray;
    }

    private static DicomValueAccessor createSequenceElementAccessor(DicomObject dicomObject, final int parentTag) {
        return new SequenceItemValueAccessor(dicomObject);
    }

    /**
     * A size of zero counts as present here, even though getElementValue returns null for it.
     */
    public static boolean isPresent(DicomObject dicomObject, int tag) {
        return dicomObject.getSize(tag) >= 0;
    }

    /**
     * A trailing odd byte is dropped, because the short view holds length/2 values. Masking with
     * 0xffff makes each value unsigned: little-endian bytes 0x01, 0x80 give the short -32767,
     * which is reported as 32769.
     */
    private static Object getOWElementValue(DicomObject dicomObject, int groupElement) {
        byte[] bytes = (byte[]) dicomObject.get(groupElement);
        ByteOrder byteOrder = JdtUtil.isLittleEndian(JdtUtil.getTransferSyntax(dicomObject)) ? ByteOrder.LITTLE_ENDIAN
                : ByteOrder.BIG_ENDIAN;
        ShortBuffer shortBuffer = ByteBuffer.wrap(bytes).order(byteOrder).asShortBuffer();
        shortBuffer.rewind();
        Object[] elementValues = new Object[shortBuffer.capacity()];
        int i = 0;
        while (shortBuffer.hasRemaining()) {
            elementValues[i++] = new Integer((int) shortBuffer.get() & 0xffff);
        }
        return elementValues;
    }

    private static Object getElementArray(DicomObject dicomObject, int groupElement, int size) {
        // The value must be stored in an array.
        Object[] objArray = new Object[size];

        for (int i = 0; i < size; ++i) {
            objArray[i] = fixValueDataType(dicomObject.get(groupElement, i));
        }

        return objArray;
    }

    /**
     * Only Short is widened, so callers can cast such values to Integer; every other type passes
     * through unchanged.
     */
    private static Object fixValueDataType(Object value) {
        if (value instanceof Short) {
            // Short values are returned as Integer.
            return new Integer(((Short) value).intValue());
        } else {
            return value;
        }
    }

    /**
     * Maps each enumerated element's group and element numbers to its dictionary tag key, in
     * enumeration order.
     */
    static int[] getTags(DicomObject dicomObject) {
        Enumeration enumeration = dicomObject.enumerateVRs(false);
        List<Integer> tagList = new ArrayList<Integer>();
        while (enumeration.hasMoreElements()) {
            TagValue tagValue = (TagValue) enumeration.nextElement();
            tagList.add(DDict.lookupDDict(tagValue.getGroup(), tagValue.getElement()));
        }
        return toIntArray(tagList);
    }

    private static int[] toIntArray(List<Integer> list) {
        int[] tags = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {

            tags[i] = (list.get(i)).intValue();
        }
        return tags;
    }

    /**
     * Returns 0 when either value is missing or not an Integer, or when pixelRepresentation is 0.
     * Otherwise it returns 1 << (bitsStored - 1); for example, bitsStored 12 gives 2048.
     */
    public static int getPixelValueShift(DicomValueAccessor dicomValueAccessor) {
        Object valueObj = dicomValueAccessor.getElementValue(478);
        if (!(valueObj instanceof Integer)) {
            return 0;
        }

        int pixelRepresentation = ((Integer) valueObj).intValue();

        valueObj = dicomValueAccessor.getElementValue(476);
        if (!(valueObj instanceof Integer)) {
            return 0;
        }

        int bitsStored = ((Integer) valueObj).intValue();

        if (pixelRepresentation == 0) {
            return 0;
        } else {
            return 1 << (bitsStored - 1);
        }
    }

}
