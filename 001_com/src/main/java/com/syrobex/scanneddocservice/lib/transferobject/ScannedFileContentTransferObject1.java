/*
 * Converts a ScannedFileContent to a transfer object holding its MIME type and data, and rebuilds
 * it in readResolve.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileContent;

/**
 * Carries a ScannedFileContent across the wire.
 */
public class ScannedFileContentTransferObject1 {

    private String mMimeType;
    private byte[] mData;

    public ScannedFileContentTransferObject1() {
    }

    public ScannedFileContentTransferObject1(ScannedFileContent scannedFileContent) {
        mMimeType = scannedFileContent.getMimeType();
        // The array is kept as getData returns it; no copy is made here.
        mData = scannedFileContent.getData();
    }

    public ScannedFileContent readResolve() {
        return new ScannedFileContent(mMimeType, mData);
    }
}
