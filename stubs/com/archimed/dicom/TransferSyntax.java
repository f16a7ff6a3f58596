// Stand-in for the com.archimed.dicom toolkit: transfer syntax constants and their UID entries.
package com.archimed.dicom;

public class TransferSyntax {
    public static final int ImplicitVRLittleEndian = 8193;
    public static final int ExplicitVRLittleEndian = 8194;
    public static final int ExplicitVRBigEndian = 8195;
    public static final int JPEGBaseline = 8196;
    public static final int JPEGLossless = 8197;

    public static UIDEntry getUIDEntry(int constant) throws IllegalValueException {
        UIDEntry entry = UID.getUIDEntry(constant);
        if (entry.getType() != UID.TYPE_TRANSFER_SYNTAX) {
            throw new IllegalValueException("Not a transfer syntax: " + constant);
        }
        return entry;
    }

    static String uidOf(int constant) throws DicomException {
        try {
            return getUIDEntry(constant).getValue();
        } catch (IllegalValueException e) {
            throw new DicomException(e.getMessage());
        }
    }

    public static boolean isImplicit(int constant) {
        return constant == ImplicitVRLittleEndian;
    }

    public static boolean isBigEndian(int constant) {
        return constant == ExplicitVRBigEndian;
    }
}
