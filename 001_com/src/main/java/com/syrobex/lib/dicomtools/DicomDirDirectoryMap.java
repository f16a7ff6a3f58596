package com.syrobex.lib.dicomtools;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>This in-memory class provides a structure that can contain a hierarchy of subdirectories that can be accessed by
 * a string (perhaps a UID) for most levels and support access to isolated, unique filenames at the lowest level. 
 * The names of sub-items are defined by the structure of a DicomDir.</p> 
 */
public class DicomDirDirectoryMap 
{
    /**
     * Six-digit zero padding. For example, "PA" + 1 gives "PA000001", which stays within the
     * 8-character limit for path components.
     */
    private static final NumberFormat DIRECTORY_NUMBER_FORMAT = new DecimalFormat("000000");
    
    //==================================================
    // Private fields
    //==================================================
    private Map mDirectoryMap;
    private int mNextIndex;
    private File mDirectory;
    private DicomDirDirectoryType mType;

    // ==================================================
    // Public constructors
    // ==================================================
    public DicomDirDirectoryMap(File directory, DicomDirDirectoryType type)
    {
        mDirectory = directory;
        mType = type;
        mDirectoryMap = new LinkedHashMap();
        mNextIndex = 1;
    }

    //==================================================
    // Public methods of DicomDirDirectoryMap
    //==================================================
    public Object get(String key)
    {
        if (mDirectoryMap.containsKey(key)) {
            return mDirectoryMap.get(key);
        }
        return addNewEntry(key);
    }

    File getDirectory()
    {
        return mDirectory;
    }

    // ==================================================
    // Private methods of DicomDirDirectoryMap
    // ==================================================
    private String getDirectoryName(String directoryNamePrefix, int idx)
    {
        return directoryNamePrefix + DIRECTORY_NUMBER_FORMAT.format(idx);
    }

    /**
     * Skips numbers whose directories already exist on disk, so earlier output is not reused. The
     * index keeps increasing even for skipped names. Directories are only named here, not created.
     */
    private Object addNewEntry(String key)
    {
        DicomDirDirectoryType nextType = mType.getNextType();
        File nextDir;
        while (true) {
            String nextDirName = getDirectoryName(nextType.getDirectoryNamePrefix(),
                                                    mNextIndex++);
            nextDir = new File(mDirectory, nextDirName);
            if (nextDir.exists()) {
                continue;
            }
            Object entry;
            // The SERIES level is a leaf, so it hands out file names instead of further maps. A
            // map of type SERIES would get a null next type and fail on getDirectoryNamePrefix.
            if (nextType == DicomDirDirectoryType.SERIES) {
                entry = new DicomDirFilenameProvider(nextDir);
            }
            else {
                entry = new DicomDirDirectoryMap(nextDir, nextType);
            }
            mDirectoryMap.put(key, entry);
            return entry;
        }
    }

    /**
     * Includes all subdirectories.
     */
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append(mDirectory + "\n");
        for (Iterator iter = mDirectoryMap.values().iterator(); iter.hasNext();) {
            Object entry = iter.next();
            ret.append(entry.toString());
        }
        return ret.toString();
    }
}
