package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.awt.geom.Point2D;

/**
 * The placement of one image in world space: its frame of reference, size, first pixel position
 * and the pixel steps along a row (x, columns) and down a column (y, rows). Slice coordinates are
 * (column, row) pixel positions.
 */
public class ImageGrid {

    private final FrameOfReference mFrameOfReference;
    private final ImageId mImageId;
    private final int mNumberOfColumns;
    private final int mNumberOfRows;
    private final ImageGridTransform mTransform;
    private final boolean mOrientationKnown;
    private final boolean mPositionKnown;
    private final boolean mHasMagnificationFactor;
    private final double mMagnificationFactor;

    public ImageGrid(FrameOfReference frameOfReference, ImageId imageId, int numberOfColumns, int numberOfRows,
            Coordinate4D origin, Coordinate4D pixelRowVector, Coordinate4D pixelColumnVector, boolean calibrated,
            boolean orientationKnown, boolean positionKnown, boolean hasMagnificationFactor, double magnificationFactor) {
        mFrameOfReference = frameOfReference;
        mImageId = imageId;
        mNumberOfColumns = numberOfColumns;
        mNumberOfRows = numberOfRows;
        mTransform = new ImageGridTransform(origin, pixelRowVector, pixelColumnVector, calibrated);
        mOrientationKnown = orientationKnown;
        mPositionKnown = positionKnown;
        mHasMagnificationFactor = hasMagnificationFactor;
        mMagnificationFactor = magnificationFactor;
    }

    /** A one-pixel axial grid at the origin with unit spacing, for images without geometry. */
    public static ImageGrid createAxialGrid(FrameOfReference frameOfReference) {
        return new ImageGrid(frameOfReference, new ImageId(0), 1, 1, Coordinate4D.ZERO_COORD, Coordinate4D.X_VECTOR,
                Coordinate4D.Y_VECTOR, false, false, false, false, 1.0);
    }

    /** The same grid under another image id. */
    ImageGrid copyWithImageId(ImageId imageId) {
        return new ImageGrid(mFrameOfReference, imageId, mNumberOfColumns, mNumberOfRows, getOrigin(),
                getPixelRowVector(), getPixelColumnVector(), isCalibrated(), mOrientationKnown, mPositionKnown,
                mHasMagnificationFactor, mMagnificationFactor);
    }

    public FrameOfReference getFrameOfReference() {
        return mFrameOfReference;
    }

    public ImageId getImageId() {
        return mImageId;
    }

    public int getNumberOfColumns() {
        return mNumberOfColumns;
    }

    public int getNumberOfRows() {
        return mNumberOfRows;
    }

    public ImageGridTransform getImageGridTransform() {
        return mTransform;
    }

    public Coordinate4D getOrigin() {
        return mTransform.getOrigin();
    }

    public Coordinate4D getPixelRowVector() {
        return mTransform.getPixelRowVector();
    }

    public Coordinate4D getPixelColumnVector() {
        return mTransform.getPixelColumnVector();
    }

    /** The world extent of a whole row. */
    public Coordinate4D getImageRowVector() {
        return getPixelRowVector().timesEquals(mNumberOfColumns);
    }

    /** The world extent of a whole column. */
    public Coordinate4D getImageColumnVector() {
        return getPixelColumnVector().timesEquals(mNumberOfRows);
    }

    /** The plane of the whole image. */
    public BoundedPlane getImageBoundedPlane() {
        return new BoundedPlane(getOrigin(), getImageRowVector(), getImageColumnVector());
    }

    /** The plane spanned by one pixel step each way from the origin. */
    public BoundedPlane getPixelBoundedPlane() {
        return new BoundedPlane(getOrigin(), getPixelRowVector(), getPixelColumnVector());
    }

    public boolean isCalibrated() {
        return mTransform.isCalibrated();
    }

    public boolean isOrientationKnown() {
        return mOrientationKnown;
    }

    public boolean isPositionKnown() {
        return mPositionKnown;
    }

    public boolean hasMagnificationFactor() {
        return mHasMagnificationFactor;
    }

    public double getMagnificationFactor() {
        return mMagnificationFactor;
    }

    public Coordinate4D transformPointToWorld(double x, double y) {
        return getOrigin().plusEquals(getPixelRowVector().timesEquals(x)).plusEquals(getPixelColumnVector().timesEquals(y));
    }

    public Coordinate4D transformPointToWorld(Point2D slicePoint) {
        return transformPointToWorld(slicePoint.getX(), slicePoint.getY());
    }

    /** The (column, row) position of the world point projected onto the image plane. */
    public Point2D transformPointToSlice(Coordinate4D worldPoint) {
        Coordinate4D row = getPixelRowVector();
        Coordinate4D column = getPixelColumnVector();
        Coordinate4D offset = worldPoint.minus(getOrigin());
        double rr = row.spatialLengthSquared();
        double rc = row.spatialDotProduct(column);
        double cc = column.spatialLengthSquared();
        double det = rr * cc - rc * rc;
        double br = offset.spatialDotProduct(row);
        double bc = offset.spatialDotProduct(column);
        return new Point2D.Double((br * cc - bc * rc) / det, (bc * rr - br * rc) / det);
    }

    public String toString() {
        return "ImageGrid[" + mImageId + ", " + mNumberOfColumns + "x" + mNumberOfRows + ", origin " + getOrigin()
                + ", row " + getPixelRowVector() + ", column " + getPixelColumnVector() + "]";
    }
}
