/*
 * Defines a fixed chain of directory levels, each with a name and a directory name prefix, used by
 * DicomDirDirectoryMap when it generates directory names. The constants enter ALL_TYPES in
 * creation order, and getNextType walks that order: DICOM_ROOT, PATIENT, STUDY, SERIES, then null.
 */
package com.syrobex.lib.dicomtools;

import java.util.ArrayList;

/**
 * Typesafe enum class.
 */
public class DicomDirDirectoryType {
    //==================================================
    // Private static fields
    //==================================================
    private static final ArrayList ALL_TYPES = new ArrayList();
    
    //==================================================
    // Package static fields, used by {@link DicomDirDirectoryMap}
    //==================================================
    static final DicomDirDirectoryType DICOM_ROOT = new DicomDirDirectoryType("DICOM_ROOT", "DICOM");
    /**
     * DicomDirDirectoryMap appends a six-digit number to this prefix, giving names such as
     * PA000001.
     */
    static final DicomDirDirectoryType PATIENT = new DicomDirDirectoryType("PATIENT", "PA");
    static final DicomDirDirectoryType STUDY = new DicomDirDirectoryType("STUDY", "ST");
    static final DicomDirDirectoryType SERIES = new DicomDirDirectoryType("SERIES", "SE");
    
    //==================================================
    // Private fields
    //==================================================
    private String mName;
    private String mDirectoryNamePrefix;

    //==================================================
    // Private constructors of DicomDirDirectoryType
    //==================================================
    private DicomDirDirectoryType(String name, String directoryNamePrefix)
    {
        mName = name;
        mDirectoryNamePrefix = directoryNamePrefix;
        // ALL_TYPES is declared above the constants because static fields initialize in text
        // order; a constant created first would find the list still null.
        ALL_TYPES.add(this);
    }
    
    //==================================================
    // Public methods of DicomDirDirectoryType
    //==================================================
    public String getDirectoryNamePrefix()
    {
        return mDirectoryNamePrefix;
    }

    public DicomDirDirectoryType getNextType()
    {
        // indexOf relies on equals, which this class does not override, so the constant is found
        // by identity.
        int selfIdx = ALL_TYPES.indexOf(this);
        if (selfIdx < 0) {
            throw new IllegalStateException("Unknown DicomDirDirectoryType: " + this);
        }
        selfIdx++;
        // SERIES is the last type, so it has no next level and gets null.
        if (selfIdx >= ALL_TYPES.size())
            return null;
        return(DicomDirDirectoryType) ALL_TYPES.get(selfIdx);
    }

    public String toString()
    {
       // Returns the name given at construction, such as STUDY, which also appears in
       // getNextType's error message.
       return mName;
    }
}
