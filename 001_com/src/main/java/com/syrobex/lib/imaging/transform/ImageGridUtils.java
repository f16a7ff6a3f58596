package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.ImageId;

/**
 * Calculations over image grids.
 */
public class ImageGridUtils {

    private ImageGridUtils() {
    }

    public static ImageGrid copyWithNewImageId(ImageGrid grid, ImageId imageId) {
        return grid.copyWithImageId(imageId);
    }

    /** The position of the grid's plane along its own normal. */
    public static double calculateNormalPosition(ImageGrid grid) {
        return grid.getOrigin().spatialDotProduct(grid.getPixelBoundedPlane().getNormal());
    }

    /**
     * Maps voxel (column, row, slice) to world for a stack running from the first grid to the
     * last one in numberOfImages equal steps.
     */
    public static LinearTransform3D computeVoxelToWorldLinearTransform3D(ImageGrid first, ImageGrid last, int numberOfImages) {
        Coordinate4D sliceVector = numberOfImages > 1
                ? last.getOrigin().minus(first.getOrigin()).timesEquals(1.0 / (numberOfImages - 1))
                : first.getPixelBoundedPlane().getNormal();
        return new LinearTransform3D(first.getOrigin(), first.getPixelRowVector(), first.getPixelColumnVector(), sliceVector);
    }

    /**
     * The world-to-world transform that takes each point of the from grid to the point at the
     * same pixel position (and distance off the plane) of the to grid.
     */
    public static LinearTransform3D calculateGridAlignment(ImageGrid from, ImageGrid to) throws TransformException {
        return gridToWorld(to).compose(gridToWorld(from).createInverse());
    }

    private static LinearTransform3D gridToWorld(ImageGrid grid) {
        return new LinearTransform3D(grid.getOrigin(), grid.getPixelRowVector(), grid.getPixelColumnVector(),
                grid.getPixelBoundedPlane().getNormal());
    }

    /**
     * One direction of a Patient Orientation (0020,0020) value, such as "A" from "A\F": index 0
     * is the row direction, 1 the column direction. Null when the value has no such part.
     */
    public static String getPatientOrientation(Object orientationValue, int index) {
        Object[] parts;
        if (orientationValue instanceof Object[]) {
            parts = (Object[]) orientationValue;
        } else if (orientationValue instanceof String) {
            parts = ((String) orientationValue).split("\\\\");
        } else {
            return null;
        }
        if (index >= parts.length || parts[index] == null) {
            return null;
        }
        String part = parts[index].toString().trim();
        return part.length() == 0 ? null : part;
    }
}
