package com.syrobex.volumerendering.lib.client;

import com.fovia.hdrcsrv.RENDER_PARAMS;
import com.syrobex.lib.imaging.transform.Transform1D;

import java.util.Arrays;

/**
 * A 3D view's transfer function: colour and opacity at control points along the normalized pixel
 * value axis (0 to 1), with linear interpolation between them. Scaling moves the points into a
 * sub-range of the axis.
 */
public class View3DTransferFunction {
    /**
     * Number of entries of the colour table handed to the renderer, one per 16-bit pixel value
     * step of 1/TABLE_SIZE of the normalized range.
     */
    static final int TABLE_SIZE = 4096;

    private final String mName;
    private final double[] mPositions;
    private final int[] mColors;
    private final double[] mOpacities;

    /**
     * @param positions normalized positions, ascending
     * @param colors    RGB colour at each position
     * @param opacities opacity (0 to 1) at each position
     */
    public View3DTransferFunction(String name, double[] positions, int[] colors, double[] opacities) {
        if (positions.length == 0 || positions.length != colors.length || positions.length != opacities.length) {
            throw new IllegalArgumentException("A transfer function needs matching, non-empty control points");
        }
        mName = name;
        mPositions = positions.clone();
        mColors = colors.clone();
        mOpacities = opacities.clone();
    }

    public String getName() {
        return mName;
    }

    public View3DTransferFunction copy() {
        return new View3DTransferFunction(mName, mPositions, mColors, mOpacities);
    }

    public boolean isSame(View3DTransferFunction other) {
        return other != null && mName.equals(other.mName) && Arrays.equals(mPositions, other.mPositions)
                && Arrays.equals(mColors, other.mColors) && Arrays.equals(mOpacities, other.mOpacities);
    }

    /**
     * Maps the control points from the whole normalized range into [minX, maxX].
     */
    public void scaleTransferFunction(double minX, double maxX) {
        double first = mPositions[0];
        double width = mPositions[mPositions.length - 1] - first;
        for (int i = 0; i < mPositions.length; i++) {
            double relative = width == 0 ? 0 : (mPositions[i] - first) / width;
            mPositions[i] = minX + relative * (maxX - minX);
        }
    }

    /**
     * ARGB of the function at a normalized position.
     */
    public int getArgb(double x) {
        int last = mPositions.length - 1;
        if (x <= mPositions[0]) {
            return argb(mColors[0], mOpacities[0]);
        }
        if (x >= mPositions[last]) {
            return argb(mColors[last], mOpacities[last]);
        }
        int i = 0;
        while (mPositions[i + 1] < x) {
            i++;
        }
        double f = (x - mPositions[i]) / (mPositions[i + 1] - mPositions[i]);
        int rgb = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (mColors[i] >> shift) & 0xFF;
            int b = (mColors[i + 1] >> shift) & 0xFF;
            rgb |= ((int) Math.round(a + f * (b - a))) << shift;
        }
        return argb(rgb, mOpacities[i] + f * (mOpacities[i + 1] - mOpacities[i]));
    }

    /**
     * Writes the colour table over the renderer's pixel values into the render parameters; the
     * transform maps normalized values to pixel values.
     */
    public void setTransferFunction(RENDER_PARAMS renderParams, Transform1D normalizedToPixelTransform) {
        int[] table = new int[TABLE_SIZE];
        for (int i = 0; i < TABLE_SIZE; i++) {
            table[i] = getArgb((double) i / (TABLE_SIZE - 1));
        }
        renderParams.TransferFunction = table;
        renderParams.TransferFunctionMin = (int) normalizedToPixelTransform.transform(0.0);
        renderParams.TransferFunctionMax = (int) normalizedToPixelTransform.transform(1.0);
        renderParams.Mask |= RENDER_PARAMS.MASK_TRANSFER_FUNCTION;
    }

    private static int argb(int rgb, double opacity) {
        return ((int) Math.round(Math.max(0, Math.min(1, opacity)) * 255) << 24) | (rgb & 0xFFFFFF);
    }

    @Override
    public String toString() {
        return mName;
    }
}
