// Stand-in for the com.archimed.dicom toolkit: the element header a TagReadListener is told of.
// The listener chooses what the reader does with the value: READ it (0), SKIP it (2), or leave it
// to the listener, which has consumed it from getInputStream() (3); it may also stop the reading.
package com.archimed.dicom;

import java.io.InputStream;

public class TagReadEvent {
    public static final int READ = 0;
    public static final int SKIP = 2;
    public static final int CONSUMED = 3;

    private final DicomObject mDicomObject;
    private final int mKey;
    private final long mLength;
    private final InputStream mInputStream;
    private int mDataReadStatus = READ;
    private boolean mStopReading;

    TagReadEvent(DicomObject dicomObject, int key, long length, InputStream inputStream) {
        mDicomObject = dicomObject;
        mKey = key;
        mLength = length;
        mInputStream = inputStream;
    }

    /** The object the element belongs to; its parent is null at the top level. */
    public DicomObject getDicomObject() {
        return mDicomObject;
    }

    public int getKey() {
        return mKey;
    }

    /** The value length, or -1 for an undefined length. */
    public long getLength() {
        return mLength;
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public void setDataReadStatus(int status) {
        mDataReadStatus = status;
    }

    public int getDataReadStatus() {
        return mDataReadStatus;
    }

    public void setStopReading(boolean stop) {
        mStopReading = stop;
    }

    public boolean isStopReading() {
        return mStopReading;
    }
}
