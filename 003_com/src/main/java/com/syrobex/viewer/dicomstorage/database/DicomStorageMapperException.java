package com.syrobex.viewer.dicomstorage.database;

/**
 * Exception while using the DicomStorageMapper.
 */
public class DicomStorageMapperException extends Exception {

    /**
     * Constructs an instance of <code>DicomStorageMapperException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public DicomStorageMapperException(String msg) {
        // Used when the failure has no underlying cause to wrap.
        super(msg);
    }
    
    /**
     * Constructs an instance of <code>DicomStorageMapperException</code> that wraps another <code>Throwable</code>.
     * @param msg the detail message.
     * @param cause The cause of this exception.
     */
    public DicomStorageMapperException(String msg, Throwable cause) { 
        // Keeps the original cause so the logged stack trace shows the underlying failure.
        super(msg, cause); 
    }
}
