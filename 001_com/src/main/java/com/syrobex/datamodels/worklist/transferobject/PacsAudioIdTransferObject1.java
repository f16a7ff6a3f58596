/*
 * Holds a PACS audio id's key and file name so that readResolve can build a new id from them.
 */
package com.syrobex.datamodels.worklist.transferobject;

import com.syrobex.datamodels.worklist.PacsAudioId;

/**
 * Carries a PacsAudioId as its PACS key and file name.
 */
public class PacsAudioIdTransferObject1 {
    private String mPacsKey;
    private String mFilename;

    public PacsAudioIdTransferObject1() {
    }

    public PacsAudioIdTransferObject1(PacsAudioId id) {
        mPacsKey = id.getPacsKey();
        mFilename = id.getFilename();
    }

    /**
     * Makes a new id rather than returning the one originally carried.
     */
    public PacsAudioId readResolve() {
        return new PacsAudioId(mPacsKey, mFilename);
    }
}
