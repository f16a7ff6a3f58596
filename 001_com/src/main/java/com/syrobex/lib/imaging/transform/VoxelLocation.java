package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.ImageId;

/**
 * A position in voxel space: the image (slice) and the column, row position within it.
 */
public class VoxelLocation {

    private final ImageId mImageId;
    private final Coordinate4D mCoordinate;

    public VoxelLocation(ImageId imageId, Coordinate4D coordinate) {
        mImageId = imageId;
        mCoordinate = new Coordinate4D(coordinate);
    }

    public ImageId getImageId() {
        return mImageId;
    }

    public Coordinate4D getCoordinate4D() {
        return new Coordinate4D(mCoordinate);
    }

    public String toString() {
        return mImageId + " " + mCoordinate;
    }
}
