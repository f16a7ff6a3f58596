/*
 * Holds the server's data for one scanned file: its id, name, description, type, MIME type and
 * size in bytes. The no-argument constructor leaves the text fields and id null and the size at 0.
 */
package com.syrobex.datamodels.scanneddocument;

/**
 * What the server knows of one scanned file of a document.
 */
public class ScannedFileInfo {
    /**
     * Identity of the file on the server; ScannedFileId compares by its string.
     */
    private ScannedFileId mFileId;
    private String mFileName;
    private String mFileDescription;
    private String mFileType;
    private String mMimeType;
    /**
     * A long, so files over 2 GB fit; 0 when built with the no-argument constructor.
     */
    private long mFileSizeBytes;

    public ScannedFileInfo() {
    }

    public ScannedFileInfo(ScannedFileId fileId, String fileName, String fileDescription, String fileType,
            String mimeType, long fileSizeBytes) {
        mFileId = fileId;
        mFileName = fileName;
        mFileDescription = fileDescription;
        mFileType = fileType;
        mMimeType = mimeType;
        mFileSizeBytes = fileSizeBytes;
    }

    public ScannedFileId getFileId() {
        return mFileId;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileDescription() {
        return mFileDescription;
    }

    public String getFileType() {
        return mFileType;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public long getFileSizeBytes() {
        return mFileSizeBytes;
    }

    /**
     * Shows only the id, name and MIME type; the description, type and size are left out.
     */
    public String toString() {
        return "ScannedFileInfo[" + mFileId + ", " + mFileName + ", " + mMimeType + "]";
    }
}
