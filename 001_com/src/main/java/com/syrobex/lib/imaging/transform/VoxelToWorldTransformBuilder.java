package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the grids of a series through its sorter and builds the voxel-to-world transform of
 * the sorted stack.
 */
public class VoxelToWorldTransformBuilder {

    /** Cosine below which a slice step counts as off the slice normal. */
    private static final double ORTHOGONAL_COSINE = 0.999;

    /** Fraction of the slice step within which two steps or pixel vectors count as the same. */
    private static final double UNIFORM_TOLERANCE = 0.01;

    private final ImageSorter mSorter;

    public VoxelToWorldTransformBuilder(ImageSorter sorter) {
        mSorter = sorter;
    }

    public void addImageGrid(ImageGrid grid) {
        mSorter.addImageGrid(grid);
    }

    public List getSortedImageIds() {
        return mSorter.getSortedImageIds();
    }

    /**
     * A regular stack (one frame of reference, the same pixel steps in every slice and the same
     * step from each slice to the next) gets a uniform transform; any other stack steps from grid
     * to grid.
     */
    public VoxelToWorldTransform getTransform() {
        List grids = new ArrayList(mSorter.getImageGridListById());
        if (isOrthogonalSystem() && grids.size() > 1) {
            ImageGrid first = (ImageGrid) grids.get(0);
            Coordinate4D step = ((ImageGrid) grids.get(1)).getOrigin().minus(first.getOrigin());
            double tolerance = UNIFORM_TOLERANCE * step.spatialLength();
            boolean uniform = tolerance > 0;
            for (int i = 1; uniform && i < grids.size(); i++) {
                ImageGrid grid = (ImageGrid) grids.get(i);
                ImageGrid previous = (ImageGrid) grids.get(i - 1);
                uniform = grid.getFrameOfReference().equals(first.getFrameOfReference())
                        && grid.getPixelRowVector().isNear(first.getPixelRowVector(), tolerance)
                        && grid.getPixelColumnVector().isNear(first.getPixelColumnVector(), tolerance)
                        && grid.getOrigin().minus(previous.getOrigin()).isNear(step, tolerance);
            }
            if (uniform) {
                try {
                    return new UniformVoxelToWorldTransform(getSortedImageIds(), first.getFrameOfReference(), first.getOrigin(),
                            first.getPixelRowVector(), first.getPixelColumnVector(), step);
                } catch (TransformException e) {
                    // a degenerate stack keeps the grid to grid transform
                }
            }
        }
        return new StackTransform(grids);
    }

    /** Whether every grid has a known position and orientation, so images can be found by location. */
    public boolean isSpaceIndexed() {
        List grids = mSorter.getImageGridListById();
        for (int i = 0; i < grids.size(); i++) {
            ImageGrid grid = (ImageGrid) grids.get(i);
            if (!grid.isPositionKnown() || !grid.isOrientationKnown()) {
                return false;
            }
        }
        return !grids.isEmpty();
    }

    /** Whether the stack is space indexed, calibrated, and steps along the slice normals. */
    public boolean isOrthogonalSystem() {
        if (!isSpaceIndexed()) {
            return false;
        }
        List grids = mSorter.getImageGridListById();
        for (int i = 0; i < grids.size(); i++) {
            ImageGrid grid = (ImageGrid) grids.get(i);
            if (!grid.isCalibrated()) {
                return false;
            }
            if (i > 0) {
                Coordinate4D step = grid.getOrigin().minus(((ImageGrid) grids.get(i - 1)).getOrigin());
                if (!VectorOrientation.isParallel(ORTHOGONAL_COSINE, step, grid.getPixelBoundedPlane().getNormal())) {
                    return false;
                }
            }
        }
        return true;
    }

    public void dump(PrintStream stream, int level) {
        StringBuffer indent = new StringBuffer();
        for (int i = 0; i < level; i++) {
            indent.append("  ");
        }
        List grids = mSorter.getImageGridListById();
        stream.println(indent + "VoxelToWorldTransformBuilder: " + grids.size() + " images, space indexed "
                + isSpaceIndexed() + ", orthogonal " + isOrthogonalSystem());
        for (int i = 0; i < grids.size(); i++) {
            stream.println(indent + "  " + grids.get(i));
        }
    }

    /** A stack of grids in order; slice offsets step from one grid's origin to the next. */
    private static final class StackTransform implements VoxelToWorldTransform {

        private final List mGrids;

        StackTransform(List grids) {
            mGrids = grids;
        }

        public boolean containsFrameOfReference(FrameOfReference frameOfReference) {
            for (int i = 0; i < mGrids.size(); i++) {
                if (((ImageGrid) mGrids.get(i)).getFrameOfReference().equals(frameOfReference)) {
                    return true;
                }
            }
            return false;
        }

        public VoxelLocation transformPointToVoxel(AbsoluteLocation location, ImageId editingImage, OrientationFilter filter) {
            ImageGrid nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (int i = 0; i < mGrids.size(); i++) {
                ImageGrid grid = (ImageGrid) mGrids.get(i);
                BoundedPlane plane = grid.getPixelBoundedPlane();
                if (!grid.getFrameOfReference().equals(location.getFrameOfReference())
                        || !filter.acceptOrientation(plane.getNormal())) {
                    continue;
                }
                double distance = plane.getDistanceToPoint(location.getCoordinate4D());
                if (distance < nearestDistance || (distance == nearestDistance && grid.getImageId().equals(editingImage))) {
                    nearest = grid;
                    nearestDistance = distance;
                }
            }
            if (nearest == null) {
                return null;
            }
            java.awt.geom.Point2D point = nearest.transformPointToSlice(location.getCoordinate4D());
            return new VoxelLocation(nearest.getImageId(), new Coordinate4D(point.getX(), point.getY(), 0));
        }

        public AbsoluteLocation transformPointToWorld(VoxelLocation voxel) {
            Coordinate4D coordinate = voxel.getCoordinate4D();
            int index = clamp(indexOf(voxel.getImageId()) + (int) Math.round(coordinate.getZ()));
            double remainder = coordinate.getZ() - (index - indexOf(voxel.getImageId()));
            ImageGrid grid = (ImageGrid) mGrids.get(index);
            Coordinate4D world = grid.transformPointToWorld(coordinate.getX(), coordinate.getY());
            return new AbsoluteLocation(grid.getFrameOfReference(), world.plusEquals(sliceStep(index).timesEquals(remainder)));
        }

        public Coordinate4D transformVectorToWorld(VoxelLocation voxel, Coordinate4D vector) {
            int index = indexOf(voxel.getImageId());
            ImageGrid grid = (ImageGrid) mGrids.get(index);
            return grid.getPixelRowVector().timesEquals(vector.getX()).plusEquals(grid.getPixelColumnVector().timesEquals(vector.getY()))
                    .plusEquals(sliceStep(index).timesEquals(vector.getZ()));
        }

        /**
         * The distance to the next slice; a stack without a step (one image, or the frames of a
         * multi-frame image at one position) is taken as one pixel deep, since its callers use the
         * separation as a slice thickness, which must be positive.
         */
        public double getSliceSeparation(ImageId imageId) {
            int index = indexOf(imageId);
            double separation = sliceStep(index).spatialLength();
            return separation > 0 ? separation : ((ImageGrid) mGrids.get(index)).getPixelRowVector().spatialLength();
        }

        /** The step from this grid to the next (from the previous one for the last grid). */
        private Coordinate4D sliceStep(int index) {
            if (mGrids.size() < 2) {
                return new Coordinate4D();
            }
            int next = index + 1 < mGrids.size() ? index + 1 : index - 1;
            Coordinate4D step = ((ImageGrid) mGrids.get(next)).getOrigin().minus(((ImageGrid) mGrids.get(index)).getOrigin());
            return next > index ? step : step.timesEquals(-1);
        }

        private int indexOf(ImageId imageId) {
            for (int i = 0; i < mGrids.size(); i++) {
                if (((ImageGrid) mGrids.get(i)).getImageId().equals(imageId)) {
                    return i;
                }
            }
            throw new IllegalArgumentException("image " + imageId + " is not in the stack");
        }

        private int clamp(int index) {
            return Math.max(0, Math.min(mGrids.size() - 1, index));
        }
    }
}
