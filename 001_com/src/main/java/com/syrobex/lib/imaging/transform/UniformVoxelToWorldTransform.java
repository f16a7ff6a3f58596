/*
 * Maps between world points and voxels of an evenly spaced stack with one linear transform and its
 * inverse, built from the first slice's origin, its row and column pixel vectors and the slice
 * step. A stack z is a slice index in mImageIds plus a fractional remainder: world to voxel splits
 * it, voxel to world adds the index back.
 */
package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

/**
 * A regular stack: the first pixel of slice k lies at origin + k * zVector, and each slice has
 * the same row (x) and column (y) steps.
 */
public class UniformVoxelToWorldTransform implements VoxelToWorldTransform {

    /**
     * Copied, so later changes to the caller's list cannot shift the slice indices.
     */
    private final List mImageIds;
    private final FrameOfReference mFrameOfReference;
    private final LinearTransform3D mTransform;
    private final LinearTransform3D mInverse;

    public UniformVoxelToWorldTransform(List imageIds, FrameOfReference frameOfReference, Coordinate4D origin,
            Coordinate4D xVector, Coordinate4D yVector, Coordinate4D zVector) throws TransformException {
        mImageIds = new ArrayList(imageIds);
        mFrameOfReference = frameOfReference;
        mTransform = new LinearTransform3D(origin, xVector, yVector, zVector);
        // A stack that cannot be inverted throws here; VoxelToWorldTransformBuilder catches that
        // and falls back to its grid to grid transform.
        mInverse = mTransform.createInverse();
    }

    public boolean containsFrameOfReference(FrameOfReference frameOfReference) {
        return mFrameOfReference.equals(frameOfReference);
    }

    public VoxelLocation transformPointToVoxel(AbsoluteLocation location, ImageId editingImage, OrientationFilter filter) {
        // Every slice shares the stack's normal, so the filter accepts or rejects all of them at
        // once; an empty list returns null before size() - 1 could be -1.
        if (mImageIds.isEmpty() || !filter.acceptOrientation(mTransform.transformVector(Coordinate4D.Z_VECTOR))) {
            return null;
        }
        Coordinate4D voxel = mInverse.transformPoint(location.getCoordinate4D());
        // The clamp picks the slice but the remainder keeps the full offset: with 5 images z = 2.4
        // gives slice 2, remainder 0.4, and z = -0.7 gives slice 0, remainder -0.7.
        int slice = (int) Math.round(Math.max(0, Math.min(mImageIds.size() - 1, voxel.getZ())));
        voxel.set(2, voxel.getZ() - slice);
        return new VoxelLocation((ImageId) mImageIds.get(slice), voxel);
    }

    public AbsoluteLocation transformPointToWorld(VoxelLocation voxel) {
        Coordinate4D coordinate = voxel.getCoordinate4D();
        // Undoes transformPointToVoxel: slice 2 with remainder 0.4 becomes stack z 2.4.
        coordinate.set(2, coordinate.getZ() + mImageIds.indexOf(voxel.getImageId()));
        return new AbsoluteLocation(mFrameOfReference, mTransform.transformPoint(coordinate));
    }

    public Coordinate4D transformVectorToWorld(VoxelLocation voxel, Coordinate4D vector) {
        // The voxel is not used, since every slice shares the same pixel and slice vectors.
        return mTransform.transformVector(vector);
    }

    public double getSliceSeparation(ImageId imageId) {
        // The same for every image: the world length of one slice step.
        return mTransform.transformVector(Coordinate4D.Z_VECTOR).spatialLength();
    }
}
