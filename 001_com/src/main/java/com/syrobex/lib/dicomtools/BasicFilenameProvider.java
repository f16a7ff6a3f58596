package com.syrobex.lib.dicomtools;

import java.io.File;
import java.io.IOException;

/**
 * Class that provides filenames for Dicom files based on their Sop Instance Uid.
 */
public class BasicFilenameProvider implements FilenameProvider {
    
    private File mDirectory;

    /**
     * Class that generates Dicom Sop Instance Uid-based filenames in a specific target directory.
     * 
     * @param directory The target directory.
     */
    public BasicFilenameProvider(File directory) {
        mDirectory = directory;
    }
    
    @Override
    public File getFilename(String sopInstanceUid) throws IOException {
        // The directory is created on demand each time a name is requested. If it is not a
        // directory and cannot be created, an IOException is thrown.
        checkDirectory();
        return new File(mDirectory, getFileBasename(sopInstanceUid));
    }

    protected String getFileBasename(String sopInstanceUid) {
        // For example, the UID "1.2.3" maps to "1.2.3.dcm" inside the target directory.
        return sopInstanceUid + ".dcm";
    }

    protected File getDirectory() {
        return mDirectory;
    }

    private void checkDirectory() throws IOException {
        if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
            throw new IOException("Cannot create directory \"" + mDirectory + "\"");
        }
    }
}
