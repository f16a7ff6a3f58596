// Stand-in for the JAI codec classes (com.sun.media.jai.codec), which are not served: a small
// working replacement that hands TIFF writing on to the ImageIO TIFF writer of the JDK.
package com.sun.media.jai.codec;

/**
 * TIFF writing settings: the compression (TIFF code, 1 for none) and extra directory fields.
 */
public class TIFFEncodeParam {

    private int mCompression = 1;
    private TIFFField[] mExtraFields = new TIFFField[0];

    public void setCompression(int compression) {
        mCompression = compression;
    }

    public int getCompression() {
        return mCompression;
    }

    public void setExtraFields(TIFFField[] extraFields) {
        mExtraFields = extraFields;
    }

    public TIFFField[] getExtraFields() {
        return mExtraFields;
    }
}
