// Stand-in for the JPEG codec classes removed from the JDK (com.sun.image.codec.jpeg): a small
// working replacement that hands the coding on to ImageIO.
package com.sun.image.codec.jpeg;

/**
 * JPEG encoding settings: the quality (0 to 1) and the JFIF density (unit 0 none, 1 dots per
 * inch, 2 dots per centimetre).
 */
public class JPEGEncodeParam {

    private float mQuality = 0.75f;
    private int mDensityUnit;
    private int mXDensity = 1;
    private int mYDensity = 1;

    /** @param forceBaseline kept for the callers; ImageIO always writes baseline tables */
    public void setQuality(float quality, boolean forceBaseline) {
        mQuality = quality;
    }

    public float getQuality() {
        return mQuality;
    }

    public void setDensityUnit(int unit) {
        mDensityUnit = unit;
    }

    public int getDensityUnit() {
        return mDensityUnit;
    }

    public void setXDensity(int density) {
        mXDensity = density;
    }

    public int getXDensity() {
        return mXDensity;
    }

    public void setYDensity(int density) {
        mYDensity = density;
    }

    public int getYDensity() {
        return mYDensity;
    }
}
