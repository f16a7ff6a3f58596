/*
 * Converts a ScannedFileInfo to a transfer object holding its six fields, and rebuilds it in
 * readResolve by passing them to the constructor in the same order.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;

/**
 * Carries a ScannedFileInfo across the wire.
 */
public class ScannedFileInfoTransferObject1 {

    /**
     * Held as the model type ScannedFileId, which the protocol also pairs with its own transfer
     * class.
     */
    private ScannedFileId mFileId;
    private String mFileName;
    private String mFileDescription;
    private String mFileType;
    private String mMimeType;
    /**
     * A long, so sizes past the int range fit; the no-argument constructor leaves it at 0.
     */
    private long mFileSizeBytes;

    public ScannedFileInfoTransferObject1() {
    }

    public ScannedFileInfoTransferObject1(ScannedFileInfo scannedFileInfo) {
        mFileId = scannedFileInfo.getFileId();
        mFileName = scannedFileInfo.getFileName();
        mFileDescription = scannedFileInfo.getFileDescription();
        mFileType = scannedFileInfo.getFileType();
        mMimeType = scannedFileInfo.getMimeType();
        mFileSizeBytes = scannedFileInfo.getFileSizeBytes();
    }

    public ScannedFileInfo readResolve() {
        return new ScannedFileInfo(mFileId, mFileName, mFileDescription, mFileType, mMimeType, mFileSizeBytes);
    }
}
