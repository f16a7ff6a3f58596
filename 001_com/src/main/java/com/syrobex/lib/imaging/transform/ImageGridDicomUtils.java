package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.dicomtools.DicomValueAccessorUtilities;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;

/**
 * Builds image geometry from DICOM elements: Image Position (Patient) (440), Image Orientation
 * (Patient) (441), Rows (466), Columns (467) and the pixel spacing.
 */
public class ImageGridDicomUtils {

    private ImageGridDicomUtils() {
    }

    /**
     * The grid of the image. Missing geometry falls back to an axial grid at the origin with unit
     * spacing, and the grid says which parts were missing.
     */
    public static ImageGrid getImageGrid(ImageDicomValueAccessor accessor, ImageId imageId) {
        Coordinate4D position = getPosition(accessor);
        Coordinate4D row = getRowVector(accessor);
        Coordinate4D column = getColumnVector(accessor);
        boolean orientationKnown = row != null && column != null;
        if (!orientationKnown) {
            row = new Coordinate4D(Coordinate4D.X_VECTOR);
            column = new Coordinate4D(Coordinate4D.Y_VECTOR);
        }
        double[] spacing = ImagingDicomUtils.getPixelSpacing(accessor);
        if (spacing != null) {
            // Spacing is {between rows, between columns}: the column step goes along a row.
            row.timesEquals(spacing[1]);
            column.timesEquals(spacing[0]);
        }
        boolean hasMagnification = ImagingDicomUtils.hasEstimatedRadiographicMagnificationFactor(accessor);
        return new ImageGrid(ImagingDicomUtils.getFrameOfReference(accessor), imageId,
                Math.max(0, ImagingDicomUtils.getImageWidth(accessor)), Math.max(0, ImagingDicomUtils.getImageHeight(accessor)),
                position == null ? Coordinate4D.ZERO_COORD : position, row, column, spacing != null, orientationKnown,
                position != null, hasMagnification,
                hasMagnification ? ImagingDicomUtils.getEstimatedRadiographicMagnificationFactor(accessor) : 1.0);
    }

    /** The world position of the first pixel, or null if absent. */
    public static Coordinate4D getPosition(ImageDicomValueAccessor accessor) {
        double[] values = toDoubles(DicomValueAccessorUtilities.getImagePositionPatientAccessor(accessor).getElementValue(440), 3);
        return values == null ? null : new Coordinate4D(values);
    }

    /** The unit direction along a row, or null if absent. */
    public static Coordinate4D getRowVector(ImageDicomValueAccessor accessor) {
        double[] values = getOrientation(accessor);
        return values == null ? null : new Coordinate4D(values[0], values[1], values[2]).normalizeSpatialLength();
    }

    /** The unit direction down a column, or null if absent. */
    public static Coordinate4D getColumnVector(ImageDicomValueAccessor accessor) {
        double[] values = getOrientation(accessor);
        return values == null ? null : new Coordinate4D(values[3], values[4], values[5]).normalizeSpatialLength();
    }

    /** The slice normal, row x column, or null if the orientation is absent. */
    public static Coordinate4D getNormalVector(ImageDicomValueAccessor accessor) {
        Coordinate4D row = getRowVector(accessor);
        return row == null ? null : row.cross(getColumnVector(accessor)).normalizeSpatialLength();
    }

    private static double[] getOrientation(ImageDicomValueAccessor accessor) {
        return toDoubles(DicomValueAccessorUtilities.getImageOrientationPatientAccessor(accessor).getElementValue(441), 6);
    }

    /** The numbers of a multi-valued element (numbers, strings or a backslash-separated string). */
    static double[] toDoubles(Object value, int count) {
        Object[] parts;
        if (value instanceof Object[]) {
            parts = (Object[]) value;
        } else if (value instanceof double[]) {
            return ((double[]) value).length < count ? null : (double[]) value;
        } else if (value instanceof float[]) {
            float[] floats = (float[]) value;
            parts = new Object[floats.length];
            for (int i = 0; i < floats.length; i++) {
                parts[i] = Float.valueOf(floats[i]);
            }
        } else if (value instanceof String) {
            parts = ((String) value).split("\\\\");
        } else {
            return null;
        }
        if (parts.length < count) {
            return null;
        }
        double[] result = new double[count];
        try {
            for (int i = 0; i < count; i++) {
                result[i] = parts[i] instanceof Number ? ((Number) parts[i]).doubleValue()
                        : Double.parseDouble(parts[i].toString().trim());
            }
        } catch (RuntimeException e) {
            return null;
        }
        return result;
    }
}
