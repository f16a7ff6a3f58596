package com.syrobex.datamodels.scanneddocument;

/**
 * The bytes of a scanned file with their MIME type.
 */
public class ScannedFileContent {
    private String mMimeType;
    private byte[] mData;

    public ScannedFileContent() {
    }

    public ScannedFileContent(String mimeType, byte[] data) {
        mMimeType = mimeType;
        mData = data;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public byte[] getData() {
        return mData;
    }
}
