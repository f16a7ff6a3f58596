package com.syrobex.lib.imaging.transform;

/**
 * The in-plane geometry of an image: the world position of its first pixel and the world step
 * from one pixel to the next along a row and down a column.
 */
public class ImageGridTransform {

    private final Coordinate4D mOrigin;
    private final Coordinate4D mPixelRowVector;
    private final Coordinate4D mPixelColumnVector;
    private final boolean mCalibrated;

    public ImageGridTransform(Coordinate4D origin, Coordinate4D pixelRowVector, Coordinate4D pixelColumnVector,
            boolean calibrated) {
        mOrigin = new Coordinate4D(origin);
        mPixelRowVector = new Coordinate4D(pixelRowVector);
        mPixelColumnVector = new Coordinate4D(pixelColumnVector);
        mCalibrated = calibrated;
    }

    public Coordinate4D getOrigin() {
        return new Coordinate4D(mOrigin);
    }

    public Coordinate4D getPixelRowVector() {
        return new Coordinate4D(mPixelRowVector);
    }

    public Coordinate4D getPixelColumnVector() {
        return new Coordinate4D(mPixelColumnVector);
    }

    /** Whether the pixel vectors carry a real pixel spacing (in mm) rather than a unit default. */
    public boolean isCalibrated() {
        return mCalibrated;
    }
}
