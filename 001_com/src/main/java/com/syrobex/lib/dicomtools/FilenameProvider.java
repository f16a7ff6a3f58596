package com.syrobex.lib.dicomtools;

import java.io.File;
import java.io.IOException;

/**
 * This interface provides filenames.
 */
public interface FilenameProvider {
    /**
     * @param defaultDirName the name to provide a file for
     * @return the provided file
     * @throws IOException if the file cannot be provided
     */
    File getFilename(String defaultDirName) throws IOException;
}
