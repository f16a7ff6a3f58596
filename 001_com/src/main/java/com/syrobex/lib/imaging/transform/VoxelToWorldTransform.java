package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

/**
 * Maps between world locations and voxels of a stack of images. A voxel is an image and an
 * offset (column, row, slices) from that image's first pixel.
 */
public interface VoxelToWorldTransform {

    boolean containsFrameOfReference(FrameOfReference frameOfReference);

    /**
     * The voxel of the slice nearest the location among the slices whose normal the filter accepts,
     * or null if there is none. The editing image wins a tie.
     */
    VoxelLocation transformPointToVoxel(AbsoluteLocation location, ImageId editingImage, OrientationFilter filter);

    AbsoluteLocation transformPointToWorld(VoxelLocation voxel);

    /** The world vector of the given voxel-space vector at the voxel. */
    Coordinate4D transformVectorToWorld(VoxelLocation voxel, Coordinate4D vector);

    /** The distance from the image's slice to its neighbour. */
    double getSliceSeparation(ImageId imageId);
}
