/*
 * Holds the settings for one render. The view transform is copied in the constructor and again in
 * getViewTransform, so later edits to the caller's matrix or to a returned one leave the stored
 * matrix unchanged. The window level is copied on each read.
 */
package com.syrobex.volumerendering.lib.client;

import Jama.Matrix;

import com.syrobex.lib.imaging.WindowLevel;

public class VolumeRenderParameters {
    private final Matrix mViewTransform;
    private final double mAbsoluteZoomFactor;
    private final double mSlabThickness;
    private final FilterType mFilterType;
    
    //Clients : When used, keep a copy of this...
    private final WindowLevel mWindowLevel;
    private final boolean mInverted;
    private final View3DTransferFunction mTransferFunction;
    /**
     * An opaque object kept as given and returned by getHandbackObject; nothing in this class
     * reads it.
     */
    private final Object mHandbackObject;

    public VolumeRenderParameters(Matrix worldTransform, double absoluteZoomFactor, 
                                  double slabThickness, FilterType filterType,
                                  WindowLevel windowLevel, boolean inverted,
                                  View3DTransferFunction transferFunction,
                                  Object handbackObject) {
        mViewTransform = Matrix.constructWithCopy(worldTransform.getArray());
        mAbsoluteZoomFactor = absoluteZoomFactor;

        mSlabThickness = slabThickness;
        mFilterType = filterType;
        mWindowLevel = windowLevel;
        mInverted = inverted;
        mTransferFunction = transferFunction;
        mHandbackObject = handbackObject;
    }
    
    public Matrix getViewTransform() {
        return Matrix.constructWithCopy(mViewTransform.getArray());
    }

    public double getAbsoluteZoomFactor() {
        return mAbsoluteZoomFactor;
    }

    public double getSlabThickness() {
        return mSlabThickness;
    }

    public FilterType getFilterType() {
        return mFilterType;
    }

    /**
     * Returns a fresh copy, or null when no window level was given, so callers may change the
     * result.
     */
    public WindowLevel getRealWindowLevel() {
        return mWindowLevel != null ? new WindowLevel(mWindowLevel) : null;
    }
    
    /**
     * Returned as stored, not copied, unlike the transform and the window level.
     */
    public View3DTransferFunction getTransferFunction() {
        return mTransferFunction;
    }

    public boolean isInverted() {
        return mInverted;
    }

    public final Object getHandbackObject() {
        return mHandbackObject;
    }

    /**
     * Covers the three MPR projection modes, the two VIEW3D projection types, and UNSPECIFIED.
     */
    public enum FilterType {
        MPR_MIP, MPR_MINIP, MPR_AVERAGE, VIEW3D_PARALLEL, VIEW3D_PERSPECTIVE, UNSPECIFIED;
    }
}
