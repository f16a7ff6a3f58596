package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.tools.lib.math.DoubleRange;
import com.syrobex.tools.lib.math.RangeUtilities;

import org.apache.commons.lang.math.IntRange;
import org.apache.commons.lang.math.Range;

/**
 * Lookup table for colourmapped images. Applies the specified ColourMap
 * parameters to the specified values and caches the result. To avoid
 * recomputing values that have been computed previously for a given set of
 * parameters, the last computed lookup table, and computation parameters are
 * stored for the class instance.
 */
public class ColourmapLut {

    private static final int DEVICE_OUTPUT_MIN = 0;
    private static final int DEVICE_OUTPUT_MAX = 0xFF;
    /**
     * With min 0 and max 255 the range is 255.
     */
    private static final int DEVICE_OUTPUT_RANGE = (DEVICE_OUTPUT_MAX - DEVICE_OUTPUT_MIN);

    private static final GrayscaleToRgbLut GRAYSCALE_TO_RGB_LUT = new GrayscaleToRgbLut();

    // Last Colormap state
    private byte[][] mTable;
    /**
     * Tracks which table shape is allocated; it changes only when a table is reallocated.
     */
    private boolean mLastHighBitDepth = false; // High bit DepthMode
    private ColourmapParameters mLastParameters = null;
    private Transform1D mLastPixelValueTransform = LinearTransform1D.createIdentityTransform();
    private Range mLastPixelPaddingValueRange = null;
    private PaletteColor mLastPaletteColor = null;

    public byte[][] getLookupTable(ColourmapParameters parameters, Transform1D pixelValueTransform,
                                   Range pixelPaddingValueRange, PaletteColor paletteColor) {
        updateLookupTable(parameters, pixelValueTransform, pixelPaddingValueRange, paletteColor);
        // The returned array is the cached table itself and is overwritten by later updates.
        return mTable;
    }

    public void updateLookupTable(ColourmapParameters parameters, Transform1D pixelValueTransform,
                                  Range pixelPaddingValueRange, PaletteColor paletteColor) {

        if(!updateRequired(parameters, pixelValueTransform, pixelPaddingValueRange, paletteColor)) {
            return;
        }

        // deep copy the parameter set we are rendering with
        mLastParameters = new ColourmapParameters(parameters);
        mLastPixelValueTransform = pixelValueTransform;
        mLastPixelPaddingValueRange = pixelPaddingValueRange;
        mLastPaletteColor = paletteColor;

        boolean hasPaletteColor = paletteColor != null;

        // Determine whether we need to create a new table or not
        if(allocationRequired(parameters)) {
            mLastHighBitDepth = parameters.isHighBitDepth();
            if(hasPaletteColor) {
                // A palette always needs three channels regardless of bit depth.
                mTable = new byte[3][parameters.getSize()];
            } else {
                mTable = allocateTable(parameters.getSize(), mLastHighBitDepth);
            }
        }

        PixelDisplayValueMappingFunction displayValueFunction = parameters.getPixelDisplayValueMappingFunction();
        if(hasPaletteColor) {
            applyColourmapParametersAndPaletteColor(parameters, mLastPaletteColor, displayValueFunction);
        } else {
            applyColourmapParameters(parameters, mLastPixelValueTransform, mLastPixelPaddingValueRange,
                displayValueFunction);
        }

    }

    private void applyColourmapParameters(ColourmapParameters parameters, Transform1D pixelValueTransform,
                                          Range pixelPaddingValueRange, PixelDisplayValueMappingFunction displayValueFunction) {

        for(int i = 0; i < mTable[0].length; i++) {
            // Padding values are checked against the table index and mapped to black
            if(pixelPaddingValueRange != null && pixelPaddingValueRange.containsInteger(i)) {
                setTableValue(i, 0.0d);

            } else {
                double displayValue = displayValueFunction.getDisplayValue(pixelValueTransform.transform(i),
                    parameters.getRealWindowLevel());
                // Display values are normalized to 0..1, so inversion is 1 minus the value.
                setTableValue(i, parameters.isInverted() ? (1d - displayValue) : displayValue);
            }
        }

    }

    private void applyColourmapParametersAndPaletteColor(ColourmapParameters parameters, PaletteColor paletteColor,
                                                         PixelDisplayValueMappingFunction displayValueMappingFunction) {
        for(int i = 0; i < mTable[0].length; i++) {
            double[] rgb = apply8BitWindowLevel(parameters, displayValueMappingFunction, paletteColor.lookupNormalized(i));
            mTable[0][i] = (byte)mapToDisplayDeviceOutputRange(rgb[0]);
            mTable[1][i] = (byte)mapToDisplayDeviceOutputRange(rgb[1]);
            mTable[2][i] = (byte)mapToDisplayDeviceOutputRange(rgb[2]);
        }

    }

    /*package*/static double[] apply8BitWindowLevel(ColourmapParameters parameters,
                                                    PixelDisplayValueMappingFunction displayValueMappingFunction, double[] normalizedPaletteValues) {
        // Palette entries are expanded from 0..1 to 0..255 before window level is applied, e.g.
        // 0.5 becomes 127.5.
        DoubleRange denormalizedRange = new DoubleRange(0.0, 255.0);
        WindowLevel windowLevel = parameters.getRealWindowLevel();
        double[] rgb = new double[3];
        for(int i = 0; i < rgb.length; i++) {
            double denormalizedPaletteValue = RangeUtilities.denormalize(normalizedPaletteValues[i], denormalizedRange);
            double displayValue = displayValueMappingFunction.getDisplayValue(denormalizedPaletteValue, windowLevel);
            rgb[i] = parameters.isInverted() ? (1d - displayValue) : displayValue;
        }
        return rgb;
    }

    /**
     * Determine if we need to allocate or reshape the colourmap table or not.
     *
     * @param parameters The Colormap parameters
     * @return True if a new table is to be allocated else False
     */
    private boolean allocationRequired(ColourmapParameters parameters) {
        int channels = (mLastPaletteColor != null || parameters.isHighBitDepth()) ? 3 : 1;
        return (mTable == null || mLastHighBitDepth != parameters.isHighBitDepth()
            || mTable.length != channels || mTable[0].length != parameters.getSize());
    }

    /**
     * Allocate a new lookup table.
     *
     * @param size The number of entries per channel
     * @param highBitDepth Whether the table holds three channels instead of one
     * @return Updated lookupTable
     */
    private static byte[][] allocateTable(int size, boolean highBitDepth) {
        return highBitDepth ? new byte[3][size] : new byte[1][size];
    }

    public boolean isIdentity(Range stateSpace) {
        // A high bit depth table is never treated as the identity
        if(mLastHighBitDepth) {
            return false;
        }
        // The range must lie within the device output range
        if(!new IntRange(DEVICE_OUTPUT_MIN, DEVICE_OUTPUT_MAX).containsRange(stateSpace)) {
            return false;
        }
        // Make sure the LUT maps the minimum to itself, and the maximum to itself
        if(((mTable[0][stateSpace.getMinimumInteger()]) & 0xFF) != stateSpace.getMinimumInteger() ||
            ((mTable[0][stateSpace.getMaximumInteger()]) & 0xFF) != stateSpace.getMaximumInteger()) {
            return false;
        }
        // Check that the values follow y = x
        for(int i = stateSpace.getMinimumInteger(); i < stateSpace.getMaximumInteger(); ++i) {
            if(((mTable[0][i]) & 0xFF) != i) {
                return false;
            }
        }
        // If we made it here, then the values are 1:1 through y = x, which is the identity
        return true;
    }

    /**
     * Determines whether a lookup-table update is required.
     *
     * @param parameters                The colourmap parameters to render with.
     * @param pixelValueTransform       The transform applied to the pixel values.
     * @param pixelPaddingValueRange    The range of pixel padding values, or null.
     * @param paletteColor              The palette color, or null.
     * @return True if last LUT state is to be replaced else False
     */
    private boolean updateRequired(ColourmapParameters parameters, Transform1D pixelValueTransform,
                                   Range pixelPaddingValueRange, PaletteColor paletteColor) {

        if(mLastParameters == null || mTable == null) {
            return true;
        } else if(!parameters.equals(mLastParameters)) {
            return true;
        } else if(!pixelValueTransform.equals(mLastPixelValueTransform)) {
            return true;
        } else if(!isLastPixelPaddingValueRange(pixelPaddingValueRange)) {
            return true;
        } else if(paletteColor != null && paletteColor != mLastPaletteColor) {
            return true;
        }
        return false;
    }

    /**
     * Set the computed colour map value for the specified input value signal.
     *
     * @param i The table index
     * @param value The normalized display value
     */
    private void setTableValue(int i, double value) {
        if(mLastHighBitDepth) {
            // High bit depth spreads one gray value over three bytes via the RGB table.
            int[] rgb = GRAYSCALE_TO_RGB_LUT.lookup(value);
            mTable[0][i] = (byte)rgb[0];
            mTable[1][i] = (byte)rgb[1];
            mTable[2][i] =(byte)rgb[2];
        } else {
            mTable[0][i] = (byte)mapToDisplayDeviceOutputRange(value);
        }
    }

    private static int mapToDisplayDeviceOutputRange(double normalizedSignalIntensity) {
        if(normalizedSignalIntensity >= 1.0) {
            return DEVICE_OUTPUT_MAX;
        } else if(normalizedSignalIntensity <= 0.0) {
            return DEVICE_OUTPUT_MIN;
        } else {
            // Rounds to nearest, e.g. 0.5 gives 0 + (int)(128.0) = 128.
            return DEVICE_OUTPUT_MIN + (int)(DEVICE_OUTPUT_RANGE * normalizedSignalIntensity + 0.5);
        }
    }

    private boolean isLastPixelPaddingValueRange(Range paddingValueRange) {

        if(paddingValueRange == null) {
            return mLastPixelPaddingValueRange == null;
        } else {
            return paddingValueRange.equals(mLastPixelPaddingValueRange);
        }
    }

}
