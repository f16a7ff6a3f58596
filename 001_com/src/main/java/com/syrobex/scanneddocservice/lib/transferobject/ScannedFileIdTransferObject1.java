/*
 * Converts a ScannedFileId to a transfer object holding only its id string; readResolve builds a
 * new ScannedFileId from that string.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileId;

/**
 * Carries a ScannedFileId across the wire.
 */
public class ScannedFileIdTransferObject1 {

    private String mId;

    public ScannedFileIdTransferObject1() {
    }

    public ScannedFileIdTransferObject1(ScannedFileId scannedFileId) {
        mId = scannedFileId.getId();
    }

    public ScannedFileId readResolve() {
        return new ScannedFileId(mId);
    }
}
