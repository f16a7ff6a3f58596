package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.util.List;

/**
 * Contains methods to read and write private elements.
 */
public class PrivateElementUtils {

    /**
     * Gets the private string for the specified entry.
     */
    public static String readText(DicomObject dicomObject, PrivateElementEntry entry) throws DicomException {
        return PrivateElement.getPrivateString(dicomObject, entry);
    }

    /**
     * Gets the private double for the specified entry and block number.
     */
    public static double readDouble(DicomObject dicomObject, PrivateElementEntry entry, double defaultValue,
                                    int blockNumber) throws DicomException {
        PrivateElement element = new PrivateElement(blockNumber, 1);
        double result = element.getPrivateDouble(dicomObject, entry, 0);
        // Double.MAX_VALUE is taken as "not present" and replaced by the caller's default.
        return result == Double.MAX_VALUE ? defaultValue : result;
    }

    /**
     * Gets the private DicomObjects for the specified entry and block number.  The size parameter
     * specifies the number of expected DicomObjects in the sequence.  If this value does not match the value
     * stored in the DICOM file then a DicomException is thrown.
     */
    public static List readDicomObjects(DicomObject dicomObject, PrivateElementEntry entry, int size, int blockNumber)
            throws DicomException {
        // A length mismatch is an error, not a partial result; callers must know the exact
        // sequence size.
        PrivateElement element = new PrivateElement(blockNumber, size);
        List result = element.getPrivateSequence(dicomObject, entry);
        if (result.size() != size) {
            throw new DicomException("The number of expected DicomObjects (" + size
                    + ") does not match the number of actual objects (" + result.size() + ")");
        }
        return result;
    }

    /**
     * Gets the private signed integer for the specified entry and block number.
     */
    public static int readInteger(DicomObject dicomObject, PrivateElementEntry entry, int blockNumber)
            throws DicomException {
        PrivateElement element = new PrivateElement(blockNumber, 1);
        return element.getPrivateSignedInteger(dicomObject, entry, 0);
    }

    /**
     * Gets the private unsigned short for the specified entry and block number.
     */
    public static int readUnsignedShort(DicomObject dicomObject, PrivateElementEntry entry, int blockNumber)
            throws DicomException {
        PrivateElement element = new PrivateElement(blockNumber, 1);
        return element.getPrivateUnsignedShort(dicomObject, entry, 0);
    }

    /**
     * Sets a private string for the specified entry.
     */
    public static void writeText(DicomObject dicomObject, PrivateElementEntry entry, String text)
            throws DicomException {
        PrivateElement.setPrivateString(dicomObject, entry, text, true);
    }

    /**
     * Sets a private double for the specified entry and block number.
     */
    public static void writeDouble(DicomObject dicomObject, PrivateElementEntry entry, double value, int blockNumber)
            throws DicomException {
        PrivateElement element = new PrivateElement(blockNumber, 1);
        element.setPrivateDouble(dicomObject, entry, value, 0);
    }

    /**
     * Sets private DicomObjects for the specified entry and block number.
     */
    public static void writeDicomObjects(DicomObject dicomObject, PrivateElementEntry entry, List values,
                                         int blockNumber) throws DicomException {
        // The expected count comes from the list itself, so an empty list writes an empty
        // sequence.
        PrivateElement privateObject = new PrivateElement(blockNumber, values.size());
        privateObject.setPrivateSequence(dicomObject, entry, values);
    }

    /**
     * Sets a private integer for the specified entry and block number.
     */
    public static void writeInteger(DicomObject dicomObject, PrivateElementEntry entry, int value, int blockNumber)
            throws DicomException {
        PrivateElement element = new PrivateElement(blockNumber, 1);
        element.setPrivateSignedInteger(dicomObject, entry, value, 0);
    }

    /**
     * Sets a private unsigned short for the specified entry and block number.
     */
    public static void writeUnsignedShort(DicomObject dicomObject, PrivateElementEntry entry, int value, int blockNumber)
            throws DicomException {
        PrivateElement element = new PrivateElement(blockNumber, 1);
        element.setPrivateUnsignedShort(dicomObject, entry, value, 0);
    }
}
