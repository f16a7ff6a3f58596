/*
 * Turns series geometry and pixel metadata into the arrays and bit counts that setVolumeDefinition
 * takes, and re-shifts 16-bit pixel buffers in place. All methods are static and share no state;
 * the size, spacing, orientation, relevant bits and shift each come from a separate call on the
 * same transform, grid or header.
 */
package com.syrobex.volumerendering.service.lib;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform3D;
import com.syrobex.tools.lib.math.DoubleRange;

public class VolumeSourceUtils {

    /**
     * Columns, rows and slices are narrowed to short, so counts above 32767 wrap to negative
     * values.
     */
    public static short[] getVolumeSize(ImageGrid imageGrid, int sliceCount) {
        short[] volumeSize = new short[3];
        volumeSize[0] = (short) imageGrid.getNumberOfColumns();
        volumeSize[1] = (short) imageGrid.getNumberOfRows();
        volumeSize[2] = (short) sliceCount;
        return volumeSize;
    }

    /**
     * Entries 0-5 are unit vectors along rows and columns; entries 6-8 are the slice step times
     * sliceCount - 1, the unnormalized span from first to last slice, so one slice gives a zero
     * vector.
     */
    public static double[] getOrientation(LinearTransform3D volumeTransform, int sliceCount) {
        Coordinate4D v1 = volumeTransform.transformVector(Coordinate4D.X_VECTOR).normalizeSpatialLength();
        Coordinate4D v2 = volumeTransform.transformVector(Coordinate4D.Y_VECTOR).normalizeSpatialLength();
        Coordinate4D v3 = volumeTransform.transformVector(Coordinate4D.Z_VECTOR);
        Coordinate4D volumeOrientation = v3.multiply(sliceCount - 1);
        double[] orientation = new double[9];
        orientation[0] = v1.getX();
        orientation[1] = v1.getY();
        orientation[2] = v1.getZ();
        orientation[3] = v2.getX();
        orientation[4] = v2.getY();
        orientation[5] = v2.getZ();
        orientation[6] = volumeOrientation.getX();
        orientation[7] = volumeOrientation.getY();
        orientation[8] = volumeOrientation.getZ();
        return orientation;
    }

    /**
     * In-plane spacing comes from the grid's pixel vectors, and slice spacing is the length of the
     * transformed Z unit vector.
     */
    public static double[] getSpacing(LinearTransform3D volumeTransform, ImageGrid imageGrid) {
        Coordinate4D sliceSpacingVector = volumeTransform.transformVector(Coordinate4D.Z_VECTOR);
        double[] spacing = new double[3];

        spacing[0] = imageGrid.getPixelRowVector().spatialLength();
        spacing[1] = imageGrid.getPixelColumnVector().spatialLength();
        spacing[2] = sliceSpacingVector.spatialLength();

        return spacing;
    }

    /**
     * Example: a maximum of 3000.0 with magnitude 1000 gives 4000, which needs 12 bits; a maximum
     * of 500 with magnitude 0 needs 9 bits, which is raised to the floor of 10.
     */
    public static int getFoviaRelevantBits(DoubleRange aggregatedPixelRange, int pixelValueMagnitude) {
        int overBright = 10;
        int max = (int) Math.ceil(aggregatedPixelRange.getMaximum() + pixelValueMagnitude);
        int foviaRelevantBits = getNumberOfBits(max);
        return Math.max(overBright, foviaRelevantBits);
    }

    public static int getFoviaBitsPerPixel() {
        return 16;
    }

    /**
     * The header's own shift is subtracted from the target shift; for example, magnitude 1024 with
     * a header shift of 1000 gives 24.
     */
    public static int getShiftFromSourceToFovia(SeriesHeader seriesHeader, ImageId imageId, int pixelValueMagnitude) {
        int normalizedToFoviaShift = pixelValueMagnitude;
        int specificToNormalizedShift = SeriesHeaderUtils.getPixelValueShift(seriesHeader, imageId);
        return normalizedToFoviaShift - specificToNormalizedShift;
    }
    
    /**
     * Counts binary digits, so 0 gives 1, 4000 gives 12, and any negative value gives 32.
     */
    public static int getNumberOfBits(int val) {
        return Integer.toBinaryString(val).length();
    }
    
    /**
     * Stored values are read as unsigned 0..65535 and clamped to 0..32767 after the shift: 500
     * with shift -1000 becomes 0, and 65000 with shift -1000 becomes 32767.
     */
    public static void reshiftImageData(short[] pixelBuffer, int shift) {
        for (int i = 0; i < pixelBuffer.length; i++) {
            int newPixel = (pixelBuffer[i] & 0xFFFF) + shift;
            if (newPixel < 0) {
                newPixel = 0;
            }
            
            if (newPixel > Short.MAX_VALUE) {
                newPixel = Short.MAX_VALUE;
            }
            
            pixelBuffer[i] = (short) newPixel;
        }
    }
}
