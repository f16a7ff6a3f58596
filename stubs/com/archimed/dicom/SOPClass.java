// Stand-in for the com.archimed.dicom toolkit: the SOP class registry.
package com.archimed.dicom;

public class SOPClass {
    /** Adds a SOP class and answers the constant it is known by from now on. */
    public static int addEntry(UIDEntry entry) throws DicomException {
        return UID.addEntry(entry);
    }

    public static UIDEntry getUIDEntry(int constant) throws IllegalValueException {
        return UID.getUIDEntry(constant);
    }
}
