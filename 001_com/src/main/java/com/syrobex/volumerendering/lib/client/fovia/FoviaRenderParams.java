/*
 * Builds the engine's RENDER_PARAMS request from a VolumeRenderParameters, an output size and a
 * pixel-value transform, and compares two such requests. The public constructor runs a chain of
 * private setters. Each setter writes fields of the wrapped RENDER_PARAMS and ORs its own bits
 * into Mask, so Mask records which fields the request carries. hasChanged and getDifferingParams
 * compare this request with another one. getDifferingParams returns a copy of this request whose
 * Mask holds only the differing bits, or null when nothing differs.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import Jama.Matrix;

import com.fovia.hdrcsrv.MATRIX44D;
import com.fovia.hdrcsrv.RENDER_PARAMS;
import com.fovia.hdrcsrv.SIZE;
import com.fovia.hdrcsrv.VECTOR3D;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import java.awt.Dimension;

public final class FoviaRenderParams {

    /**
     * The transfer function and background colour are set only for VIEW3D_PARALLEL. Frame rate,
     * thread count and quality are set for every filter type.
     */
    public FoviaRenderParams(VolumeRenderParameters params, Dimension dim, VECTOR3D offset,
                             Transform1D normalizedToPixelTransform) {
        this.mRenderParams = new RENDER_PARAMS();
        setNoNormalize();
        setRenderType(FoviaUtils.getFoviaRenderType(params.getFilterType()));
        setSlabThickness(params.getSlabThickness());
        setRenderRangeMinMax(params.getRealWindowLevel(), normalizedToPixelTransform);
        setZoom(params.getAbsoluteZoomFactor());
        setRenderImageSize(dim);
        Matrix transform = params.getViewTransform();
        setTransform(transform);
        // setTransform and setTransformOffset both edit the same MATRIX44D inside mRenderParams.
        // The first fills the axis vectors from columns 0-2, the second fills the offset from
        // column 3, and their Mask bits overlap.
        setTransformOffset(transform, offset);

        if (params.getFilterType() == VolumeRenderParameters.FilterType.VIEW3D_PARALLEL) {
            View3DTransferFunction tf = params.getTransferFunction();
            if (tf != null) {
                tf.setTransferFunction(mRenderParams, normalizedToPixelTransform);
            }
            setBackgroundColor();
        }

        setDesiredFrameRate(15);
        setNumRenderingThreadsAndQuality();
    }

    public boolean hasChanged(FoviaRenderParams params) {
        final int differingParams = mRenderParams.getDifferingParams(params.mRenderParams);
        return hasChanged(params, differingParams);
    }

    /**
     * Clones this request, not the argument, and replaces its Mask with the differing-field mask.
     * If only the flags differ, the clone's Mask is 0.
     */
    public FoviaRenderParams getDifferingParams(FoviaRenderParams params) {
        int diff = mRenderParams.getDifferingParams(params.mRenderParams);
        return hasChanged(params, diff) ? new FoviaRenderParams(this, diff) : null;
    }

    /**
     * Hands out the wrapped instance itself, so changes the caller makes show up in this object.
     */
    RENDER_PARAMS getRenderParams() {
        return mRenderParams;
    }

    /**
     * Resets the flags to the no-normalize value and overwrites Mask wholesale with the given mask
     * instead of OR-ing into it.
     */
    private FoviaRenderParams(FoviaRenderParams params, int mask) {
        this.mRenderParams = params.mRenderParams.ourClone();
        setNoNormalize();
        this.mRenderParams.Mask = mask;
    }

    /**
     * Reports a change when either the field comparison passed in or the flag comparison computed
     * here is nonzero.
     */
    private boolean hasChanged(FoviaRenderParams params, int diff) {
        final int fieldDiff = mRenderParams.getDifferingFlags(params.mRenderParams);
        if (diff !=0 || fieldDiff != 0) {
            return true;
        }

        return false;
    }

    private void setTransformOffset(final Matrix transform, final VECTOR3D offset) {
        MATRIX44D matrix = mRenderParams.Transform;

        VECTOR3D o = getColumnVector3D(transform, 3).sub(offset);
        matrix.setOffsetVector(o);
        mRenderParams.Mask |= 0xe;
        mRenderParams.Transform = matrix;
    }

    private void setTransform(final Matrix transform) {
        MATRIX44D matrix = mRenderParams.Transform;
        VECTOR3D x = getColumnVector3D(transform, 0);
        VECTOR3D y = getColumnVector3D(transform, 1);
        VECTOR3D z = getColumnVector3D(transform, 2);
        matrix.setXVector(x);
        matrix.setYVector(y);
        matrix.setZVector(z);
        mRenderParams.Mask |= 0x3e;
        mRenderParams.Transform = matrix;
    }

    /**
     * Clamps from below at 0.1: a zoom of 0.05 is sent as 0.1, while 2.5 passes through unchanged.
     */
    private void setZoom(final double zoom) {
        float z = (float)Math.max(0.1, (float)zoom);
        mRenderParams.Mask |= 0x40;
        mRenderParams.Zoom = z;
    }

    private void setBackgroundColor() {
        mRenderParams.Mask |= 0x20000;
        mRenderParams.BackColor = 0;
    }

    private void setDesiredFrameRate(final int desiredFrameRate) {
        mRenderParams.Mask |= 0x400;
        mRenderParams.DesiredFPS = desiredFrameRate;
    }

    private void setNumRenderingThreadsAndQuality() {
        mRenderParams.Mask |= 0x2000000;
        mRenderParams.Mask |= 0x100;
        mRenderParams.NumRenderingThreads = 256;
        mRenderParams.Quality = 3;
    }

    /**
     * A null window level leaves the render range and its Mask bit unset. Each bound goes through
     * the inverse of the given transform and the int cast truncates it toward zero, so 12.7
     * becomes 12 and -3.9 becomes -3.
     */
    private void setRenderRangeMinMax(final WindowLevel wl, final Transform1D i2n) {
        if (wl == null) {
            return;
        }

        int wllow = (int)i2n.inverseTransform(wl.getLower());
        int wlhigh = (int)i2n.inverseTransform(wl.getUpper());
        mRenderParams.Mask |= 0x800;
        mRenderParams.RenderRangeMin = wllow;
        mRenderParams.RenderRangeMax = wlhigh;
    }

    /**
     * getDimension16 pads the size, so a 500x300 view is requested as 512x304.
     */
    private void setRenderImageSize(final Dimension dim) {
        Dimension d = FoviaUtils.getDimension16(dim);
        SIZE size = new SIZE();
        size.cx = d.width;
        size.cy = d.height;
        mRenderParams.Mask |= 0x1000000;
        mRenderParams.RenderImageSize = size;
    }

    private void setRenderType(final int foviaRenderType) {
        mRenderParams.Mask |= 1;
        mRenderParams.RenderType = foviaRenderType;
    }

    private void setSlabThickness(final double slabThickness) {
        mRenderParams.Mask |= 0x4000;
        mRenderParams.SlabThickness = (float)slabThickness;
    }

    /**
     * Assigns rather than ORs, so after each call FlagsMask and Flags hold just this one value.
     */
    private void setNoNormalize() {
        mRenderParams.FlagsMask = 128;
        mRenderParams.Flags = 128;
    }

    /**
     * Reads rows 0-2 of the column and ignores row 3 of the 4x4 transform.
     */
    private static VECTOR3D getColumnVector3D(final Matrix matrix, final int col) {
        return new VECTOR3D(matrix.get(0, col), matrix.get(1, col), matrix.get(2, col));
    }

    private final RENDER_PARAMS mRenderParams;
}
