/*
 * Static helpers that connect the imaging model to the rendering engine. getVolumeRenderParameters
 * turns an ImageGrid, a data provider and ViewParams into VolumeRenderParameters. It does this
 * through getOffset, computeSlabThickness, getAdjustmentForSymmetricSlabbing and
 * getTransformMatrix. Engine images go from extractBufferedImage to buildBufferedImage and then
 * the private copyPixelData before drawImage paints them, optionally inverted. The remaining
 * helpers cover three jobs: they map filter types to engine render-type codes, pad view sizes to
 * multiples of 16 with a floor of 48, and derive value shifts and adjusted pixel-value transforms.
 * ViewParams is an immutable holder for the display settings.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import DataStructures.CollectionUtilities;

import Jama.Matrix;

import com.fovia.hdrcext.JNICalls;
import com.fovia.hdrcsrv.VECTOR3D;
import com.fovia.hdrcsrv.VOLVISIMAGE;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.TransformException;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.RescaleOp;
import java.util.Map;

public class FoviaUtils {
    private static final int MAX_15_BIT_VALUE = 32767;

    static Coordinate4D coordinate4D(final VECTOR3D vector) {
        return new Coordinate4D(vector.getX(), vector.getY(), vector.getZ());
    }

    /**
     * Rounds up to the next multiple of 16, then enforces a floor of 48. So 100 becomes 112, and
     * 20 becomes 32 and then 48. A size of 0 or any negative size becomes 48, because its
     * remainder is not positive.
     */
    private static int getSize16(final int sz) {
        int size = sz;
        if (size % 16 > 0) {
            size += 16 - (size % 16);
        }
        if (size < 48) {
            size = 48;
        }
        return size;
    }

    public static Dimension getDimension16(final Dimension dim) {
        return new Dimension(getSize16(dim.width), getSize16(dim.height));
    }

    /**
     * Rejects UNSPECIFIED up front. Any other type is looked up in the inverted render-type map,
     * and the result is unboxed to int.
     */
    public static int getFoviaRenderType(final VolumeRenderParameters.FilterType projection) {
        if (projection == VolumeRenderParameters.FilterType.UNSPECIFIED) {
            throw new IllegalArgumentException("Cannot accept an unknown render type");
        }
        return (int)CollectionUtilities.inverseMap(getRenderTypeMap()).get(projection);
    }

    /**
     * Keys are engine render-type codes and values are filter types, so getFoviaRenderType inverts
     * the map to look up by filter type. The map is rebuilt on every call.
     */
    private static Map getRenderTypeMap() {
        return CollectionUtilities.finalMap(
                2048, VolumeRenderParameters.FilterType.MPR_MIP,
                32768, VolumeRenderParameters.FilterType.MPR_MINIP,
                16384, VolumeRenderParameters.FilterType.MPR_AVERAGE,
                128, VolumeRenderParameters.FilterType.VIEW3D_PARALLEL,
                256, VolumeRenderParameters.FilterType.VIEW3D_PERSPECTIVE);
    }

    static void setColumnCoordinate4D(final Coordinate4D c4d, final Matrix to, final int colNo) {
        to.set(0, colNo, c4d.getX());
        to.set(1, colNo, c4d.getY());
        to.set(2, colNo, c4d.getZ());
    }

    // Offset must be specified relative to NO slab thickness being set, particularly in the case of a symmetric slab.
    // i.e. it is not the world coordinate of the current rendered center of rotation.
    public static Matrix getTransformMatrix(final Coordinate4D rowVector, final Coordinate4D colVector,
                                            final Coordinate4D sliceNormal, final Coordinate4D offsetPoint) {
        // Columns 0-3 receive the row direction, column direction, slice normal and offset point.
        // Jama starts the matrix at zero, so row 3 stays all zeros.
        Matrix transform = new Matrix(4, 4);
        setColumnCoordinate4D(rowVector, transform, 0);
        setColumnCoordinate4D(colVector, transform, 1);
        setColumnCoordinate4D(sliceNormal, transform, 2);
        setColumnCoordinate4D(offsetPoint, transform, 3);
        return transform;
    }

    /**
     * Each side of the slice contributes at most half the requested thickness, clipped to the
     * distance to the first or last slice. Thickness 10 with distances 3 and 8 gives 3 + 5 = 8.
     */
    public static double computeSlabThickness(final double sliceThickness, final double distToFirst,
                                              final double distToLast) {
        double halfSlice = sliceThickness / 2.0;
        return Math.min(distToFirst, halfSlice) + Math.min(distToLast, halfSlice);
    }

    /**
     * Steps back along the normal by the part of the half-slab that fits before the first slice.
     * With slab 10 and distToFirst 3, the result is -3 times the normal.
     */
    public static Coordinate4D getAdjustmentForSymmetricSlabbing(final double slabThickness, final double distToFirst,
                                                                 final Coordinate4D sliceNormal) {
        return sliceNormal.times(-Math.min(distToFirst, slabThickness / 2.0));
    }

    static void drawImage(final Graphics2D g2, final BufferedImage image, final AffineTransform transform,
                          final boolean isInverted) {
        // Inversion maps each value v to 255 - v
        RescaleOp op = new RescaleOp(-1.0f, 255, null);
        // RescaleOp.filter with a null destination creates a new image, so the source stays
        // unchanged.
        g2.drawRenderedImage(isInverted ? op.filter(image, null) : image, transform);
    }

    /**
     * A null image or null pixel data logs a warning and yields null. buildBufferedImage can also
     * return null, for an unknown Type or a non-positive size.
     */
    public static BufferedImage extractBufferedImage(final VOLVISIMAGE imageData) {
        if (imageData == null || imageData.Data == null) {
            DebugManager.getDefault().printWarning("Got a NULL image from Fovia rendering server");
            return null;
        }
        return buildBufferedImage(imageData);
    }

    /**
     * Byte images are copied straight when CompressionType is 0. They are JPEG-decoded when it is
     * 2 and the data starts with the JPEG start-of-image marker. Any other combination leaves the
     * destination as allocated. USHORT data is read high byte first: bytes 0x01, 0x02 give 0x0102,
     * and storing into a short cuts off the sign extension from the shift.
     */
    private static void copyPixelData(final VOLVISIMAGE image, final BufferedImage bImage) {
        DataBuffer buffer = bImage.getRaster().getDataBuffer();
        switch (bImage.getType()) {
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_BYTE_GRAY:
                byte[] bDest = ((DataBufferByte)buffer).getData();
                byte[] bImageData = image.Data;
                if (image.CompressionType == 0) {
                    System.arraycopy(bImageData, 0, bDest, 0, bDest.length);
                } else if (image.CompressionType == 2
                        && (bImageData[0] & 0xFF) == 0xFF && (bImageData[1] & 0xFF) == 0xD8) {
                    JNICalls.decompressJPEG8(bDest, bDest.length, bImageData, bImageData.length);
                }
                break;
            case BufferedImage.TYPE_USHORT_GRAY:
                short[] sDest = ((DataBufferUShort)buffer).getData();
                byte[] imageData = image.Data;
                for (int i = 0; i < sDest.length; i++) {
                    sDest[i] = (short)(imageData[i * 2 + 1] & 0xFF);
                    sDest[i] |= imageData[i * 2] << 8;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The Type code selects one of three image layouts. Unknown codes and non-positive dimensions
     * return null before any allocation. Allocation is retried, with each exception swallowed,
     * until it yields an image, and then the pixels are copied in.
     */
    private static BufferedImage buildBufferedImage(final VOLVISIMAGE imageData) {
        int w = imageData.Width;
        int h = imageData.Height;
        BufferedImage bImage = null;
        int imageType;
        switch (imageData.Type) {
            case 257:
                imageType = BufferedImage.TYPE_BYTE_GRAY;
                break;
            case 514:
                imageType = BufferedImage.TYPE_USHORT_GRAY;
                break;
            case 1027:
                imageType = BufferedImage.TYPE_3BYTE_BGR;
                break;
            default:
                return null;
        }

        if (w <= 0 || h <= 0) {
            return null;
        }
        do {
            try {
                bImage = new BufferedImage(w, h, imageType);
            } catch (Exception e) {
                // retry until the image can be created
            }
        } while (bImage == null);
        copyPixelData(imageData, bImage);
        return bImage;
    }

    public static int getFoviaShift(final DoubleRange doubleRange, final int shiftIndex) {
        return getFoviaShift(doubleRange, shiftIndex, true);
    }

    /**
     * First shifts the range down by shiftIndex. With fullRange, a maximum that needs more than 15
     * bits yields 32767 - max, the signed distance from max to 32767 (max 40000 gives -7233).
     * Otherwise, with fullRange, a window wider than 15 bits yields 16383. In all other cases a
     * negative minimum yields its magnitude (min -1024 gives 1024), and anything else yields 0.
     * getNumberOfBits counts 32 bits for a negative number, so a negative max also takes the first
     * branch.
     */
    public static int getFoviaShift(final DoubleRange doubleRange, final int shiftIndex, final boolean fullRange) {
        int windowSize = (int)Math.ceil(doubleRange.getWidth());
        int min = (int)Math.ceil(doubleRange.getMinimum()) - shiftIndex;
        int max = (int)Math.ceil(doubleRange.getMaximum()) - shiftIndex;

        if (fullRange) {
            if (getNumberOfBits(max) > 15) {
                return MAX_15_BIT_VALUE - max;
            }
            if (getNumberOfBits(windowSize) > 15) {
                return MAX_15_BIT_VALUE / 2;
            }
        }
        if (min < 0) {
            return -min;
        }
        return 0;
    }

    /**
     * Copies the region where both sizes overlap into a row-major target with a row stride of
     * pixelDimension.width * volRepLength samples. Source rows use the image width as stride. For
     * target width 4, image width 6 and volRepLength 1, row 1 column 2 goes from source index 8 to
     * target index 6. Type 514 samples take two bytes, low byte first (0x02, 0x01 gives 0x0102).
     * Other types take one zero-extended byte per sample.
     */
    public static void copyPixelData(final VOLVISIMAGE image, final Dimension pixelDimension, final short[] targetArray,
                               final int volRepLength) {
        for (int row = 0; row < pixelDimension.getHeight() && row < image.getHeight(); row++) {
            for (int col = 0; col < pixelDimension.getWidth() * volRepLength && col < image.getWidth() * volRepLength;
                 col++) {
                // This is the location we are copying to in the target array
                int currentIndex = row * pixelDimension.width * volRepLength + col;
                // This is the location we are copying from in the image array
                int thatIndex = row * image.getWidth() * volRepLength + col;

                if (image.Type == 514) {
                    targetArray[currentIndex] = (short)(((image.Data[thatIndex * 2] & 0xFF)
                            | ((image.Data[thatIndex * 2 + 1] & 0xFF) << 8)) & 0xFFFF);
                } else {
                    targetArray[currentIndex] = (short)(image.Data[thatIndex] & 0xFF);
                }
            }
        }
    }

    /**
     * Returns null when rotation is requested but the grid has no bounded plane, and when
     * getOffset finds no plane. A null viewParams means zoom 1, no rotation or pan, no window
     * level, and no inversion or flips. Flips negate the unit row or column vector, and rotation
     * turns both vectors about the plane normal by the negated angle.
     */
    public static VolumeRenderParameters getVolumeRenderParameters(final VolumeRenderDataProvider volumeDataProvider,
            final Object sliceIndex, final ImageGrid imageGrid, final ViewParams viewParams, final Object source) {

        ViewParams viewParams1 = viewParams;
        if (viewParams1 == null) {
            viewParams1 = new ViewParams(1.0, 0.0, 0.0, 0.0, null, false, false, false);
        }

        Coordinate4D rowVector = imageGrid.getPixelRowVector().normalizeSpatialLength();
        Coordinate4D colVector = imageGrid.getPixelColumnVector().normalizeSpatialLength();
        if (viewParams1.getFlipX()) {
            rowVector = rowVector.times(-1);
        }
        if (viewParams1.getFlipY()) {
            colVector = colVector.times(-1);
        }
        double rotationAngle = viewParams1.getRotationAngle();
        if (rotationAngle != 0) {
            if (imageGrid.getImageBoundedPlane() == null) {
                return null;
            }
            Coordinate4D normal = imageGrid.getImageBoundedPlane().getNormal();
            rowVector = Coordinate4D.rotateVector(rowVector, normal, -rotationAngle);
            colVector = Coordinate4D.rotateVector(colVector, normal, -rotationAngle);
        }

        double requestedSlabThickness = volumeDataProvider.getSlabThickness();
        double distToFirst = volumeDataProvider.getDistanceToFirstSlice(sliceIndex);
        double distToLast = volumeDataProvider.getDistanceToLastSlice(sliceIndex);
        double slabThickness = FoviaUtils.computeSlabThickness(requestedSlabThickness, distToFirst, distToLast);
        // The slice normal written into the matrix comes from the data provider, not from the
        // image plane.
        Coordinate4D normal = volumeDataProvider.getSliceVector();
        // Uses the requested thickness, while the slab sent to the engine is the clipped one from
        // computeSlabThickness.
        Coordinate4D off = getAdjustmentForSymmetricSlabbing(requestedSlabThickness, distToFirst, normal);
        Coordinate4D offsetPoint = getOffset(imageGrid, viewParams1, off);
        if (offsetPoint == null) {
            return null;
        }
        Matrix transform = FoviaUtils.getTransformMatrix(rowVector, colVector, normal, offsetPoint);
        VolumeRenderParameters vrParams = new VolumeRenderParameters(transform, viewParams1.getZoomFactor(),
                slabThickness, volumeDataProvider.getFilterType(), viewParams1.getWindowLevel(),
                viewParams1.getInverted(), volumeDataProvider.getTransferFunction(), source);
        return vrParams;
    }

    /**
     * Starts at the plane midpoint plus the slab adjustment. It then subtracts panX and panY
     * multiples of the raw, unnormalized pixel row and column vectors, so pan scales with their
     * length.
     */
    private static Coordinate4D getOffset(final ImageGrid imageGrid, final ViewParams viewParams,
                                          final Coordinate4D off) {
        BoundedPlane boundedPlane = imageGrid.getImageBoundedPlane();
        // If the plane is null, return a null offset
        if (boundedPlane == null) {
            return null;
        }
        Coordinate4D centre = boundedPlane.getMidpoint().add(off);
        Coordinate4D panHoriz = imageGrid.getPixelRowVector().times(-viewParams.getPanX());
        Coordinate4D panVert = imageGrid.getPixelColumnVector().times(-viewParams.getPanY());
        return centre.add(panHoriz).add(panVert);
    }

    /**
     * Shifts the offset by scale times the intercept difference. Scale 2, offset 10, swapped
     * intercept -1024 and image intercept -1000 give 10 - 2 * (-24) = 58. A TransformException is
     * rethrown as IllegalStateException.
     */
    public static LinearTransform1D getFoviaNormalizedPixelValueTransform(final LinearTransform1D normalizedToPixelTransform,
                            final int swappedRescaleIntercept, final int imageRescaleIntercept) {
        double scale = normalizedToPixelTransform.getScale();
        double offset = normalizedToPixelTransform.getOffset()
                - scale * (swappedRescaleIntercept - imageRescaleIntercept);
        try {
            return new LinearTransform1D(scale, offset);
        } catch (TransformException e) {
            throw new IllegalStateException("Failed to create pixel-to-normalized transform with scale = " + scale
                    + " and offset " + offset + ": " + e);
        }
    }

    /**
     * Counts the digits of the unsigned binary form: 0 gives 1, 32767 gives 15, 32768 gives 16 and
     * any negative value gives 32.
     */
    public static int getNumberOfBits(final int digitInt) {
        return Integer.toBinaryString(digitInt).length();
    }

    public static class ViewParams {
        private final double mZoomFactor;
        private final double mRotationAngle;
        private final double mPanX;
        private final double mPanY;
        private final WindowLevel mWindowLevel;
        private final boolean mInverted;
        private final boolean mFlipX;
        private final boolean mFlipY;

        public ViewParams(final double zoomFactor, final double rotationAngle, final double panX, final double panY,
                          final WindowLevel windowLevel, final boolean isInverted, final boolean isFlippedX,
                          final boolean isFlippedY) {
            mZoomFactor = zoomFactor;
            mRotationAngle = rotationAngle;
            mPanX = panX;
            mPanY = panY;
            mWindowLevel = windowLevel;
            mInverted = isInverted;
            mFlipX = isFlippedX;
            mFlipY = isFlippedY;
        }

        public double getZoomFactor() {
            return mZoomFactor;
        }

        public double getRotationAngle() {
            return mRotationAngle;
        }

        public double getPanX() {
            return mPanX;
        }

        public double getPanY() {
            return mPanY;
        }

        public WindowLevel getWindowLevel() {
            return mWindowLevel;
        }

        public boolean getInverted() {
            return mInverted;
        }

        public boolean getFlipX() {
            return mFlipX;
        }

        public boolean getFlipY() {
            return mFlipY;
        }
    }
}
