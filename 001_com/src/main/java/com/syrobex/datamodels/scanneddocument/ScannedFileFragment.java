/*
 * Holds one piece of a converted scanned file: the file and fragment numbers that place it, its
 * MIME type and its bytes. The no-argument constructor leaves both numbers at 0 and the rest null.
 */
package com.syrobex.datamodels.scanneddocument;

/**
 * One piece of a converted scanned file: fragment number within file number.
 */
public class ScannedFileFragment {
    /**
     * Which file this piece belongs to; mFragmentNumber places it within that file.
     */
    private int mFileNumber;
    private int mFragmentNumber;
    private String mMimeType;
    /**
     * The array is stored and returned without copying, so writing into it changes this fragment.
     */
    private byte[] mData;

    public ScannedFileFragment() {
    }

    public ScannedFileFragment(int fileNumber, int fragmentNumber, String mimeType, byte[] data) {
        mFileNumber = fileNumber;
        mFragmentNumber = fragmentNumber;
        mMimeType = mimeType;
        mData = data;
    }

    public int getFileNumber() {
        return mFileNumber;
    }

    public int getFragmentNumber() {
        return mFragmentNumber;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * Reports the byte count, not the bytes; null data counts as 0, for example
     * "ScannedFileFragment[file 1, fragment 2, 0 bytes]".
     */
    public String toString() {
        return "ScannedFileFragment[file " + mFileNumber + ", fragment " + mFragmentNumber + ", "
                + (mData == null ? 0 : mData.length) + " bytes]";
    }
}
