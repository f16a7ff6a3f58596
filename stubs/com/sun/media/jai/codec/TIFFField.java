// Stand-in for the JAI codec classes (com.sun.media.jai.codec), which are not served: a small
// working replacement that hands TIFF writing on to the ImageIO TIFF writer of the JDK.
package com.sun.media.jai.codec;

/**
 * One TIFF directory entry: tag, type, count and data (char[] for SHORT, long[][] numerator and
 * denominator pairs for RATIONAL).
 */
public class TIFFField {

    public static final int TIFF_SHORT = 3;
    public static final int TIFF_RATIONAL = 5;

    private final int mTag;
    private final int mType;
    private final int mCount;
    private final Object mData;

    public TIFFField(int tag, int type, int count, Object data) {
        mTag = tag;
        mType = type;
        mCount = count;
        mData = data;
    }

    public int getTag() {
        return mTag;
    }

    public int getType() {
        return mType;
    }

    public int getCount() {
        return mCount;
    }

    public Object getData() {
        return mData;
    }
}
