/*
 * Converts a ScannedFileFragment to a transfer object holding its file number, fragment number,
 * MIME type and data, and rebuilds it in readResolve from the same four values.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;

/**
 * Carries a ScannedFileFragment across the wire.
 */
public class ScannedFileFragmentTransferObject1 {

    private int mFileNumber;
    private int mFragmentNumber;
    private String mMimeType;
    /**
     * Holds the array as getData returns it, with no copy made here.
     */
    private byte[] mData;

    public ScannedFileFragmentTransferObject1() {
    }

    public ScannedFileFragmentTransferObject1(ScannedFileFragment scannedFileFragment) {
        mFileNumber = scannedFileFragment.getFileNumber();
        mFragmentNumber = scannedFileFragment.getFragmentNumber();
        mMimeType = scannedFileFragment.getMimeType();
        mData = scannedFileFragment.getData();
    }

    public ScannedFileFragment readResolve() {
        return new ScannedFileFragment(mFileNumber, mFragmentNumber, mMimeType, mData);
    }
}
