/*
 * Checked exception for a file that cannot be accessed, such as an unwritable store directory,
 * carrying that path.
 */
package com.syrobex.rwl.dictation.transfermanager;

public class FileAccessException extends Exception {

    private final String mFilePath;
    
    public FileAccessException(String message, String filePath) {
        super(message);
        mFilePath = filePath;
    }
    
    public String getFilePath() {
        return mFilePath;
    }

}
