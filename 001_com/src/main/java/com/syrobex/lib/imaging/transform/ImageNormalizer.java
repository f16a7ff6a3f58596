package com.syrobex.lib.imaging.transform;

import com.syrobex.lib.imaging.ImageId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Brings images whose stored pixels have different rescale slopes and intercepts onto one shared
 * pixel scale. Set every image's scale, then call calculateGlobalScale: the shared scale keeps the
 * finest slope of the images and the first image's intercept, so images that already share one
 * scale keep their own pixel values.
 */
public class ImageNormalizer {

    private final Map mScales = new HashMap();
    private ImageScale mFirst;
    private LinearTransform1D mGlobalTransform = LinearTransform1D.createIdentityTransform();
    private double mGlobalMinimum;
    private double mGlobalMaximum;

    public void setScale(ImageId imageId, double slope, double intercept, double minValue, double maxValue) {
        ImageScale scale = new ImageScale(linear(slope, intercept), minValue, maxValue);
        if (mFirst == null) {
            mFirst = scale;
        }
        mScales.put(imageId, scale);
    }

    public void calculateGlobalScale() {
        if (mFirst == null) {
            return;
        }
        double slope = mFirst.mTransform.getScale();
        for (Iterator it = mScales.values().iterator(); it.hasNext();) {
            double candidate = ((ImageScale) it.next()).mTransform.getScale();
            if (candidate != 0 && (slope == 0 || Math.abs(candidate) < Math.abs(slope))) {
                slope = candidate;
            }
        }
        mGlobalTransform = linear(slope, mFirst.mTransform.getOffset());
        mGlobalMinimum = Double.MAX_VALUE;
        mGlobalMaximum = -Double.MAX_VALUE;
        for (Iterator it = mScales.keySet().iterator(); it.hasNext();) {
            ImageId imageId = (ImageId) it.next();
            ImageScale scale = (ImageScale) mScales.get(imageId);
            LinearTransform1D toNormalized = getPixelToNormalizedPixelTransform(imageId);
            double low = toNormalized.transform(scale.mMinimum);
            double high = toNormalized.transform(scale.mMaximum);
            mGlobalMinimum = Math.min(mGlobalMinimum, Math.min(low, high));
            mGlobalMaximum = Math.max(mGlobalMaximum, Math.max(low, high));
        }
    }

    /** Normalized pixel values to modality values. */
    public LinearTransform1D getNormalizedPixelValueTransform() {
        return mGlobalTransform;
    }

    /** The image's stored pixel values to normalized pixel values. */
    public LinearTransform1D getPixelToNormalizedPixelTransform(ImageId imageId) {
        LinearTransform1D own = ((ImageScale) mScales.get(imageId)).mTransform;
        double globalScale = mGlobalTransform.getScale();
        return linear(own.getScale() / globalScale, (own.getOffset() - mGlobalTransform.getOffset()) / globalScale);
    }

    public double getGlobalPixelMinimum() {
        return mGlobalMinimum;
    }

    public double getGlobalPixelMaximum() {
        return mGlobalMaximum;
    }

    /** A zero slope is read as 1 with no intercept, as for DICOM rescale values. */
    private static LinearTransform1D linear(double scale, double offset) {
        try {
            return new LinearTransform1D(scale, offset);
        } catch (TransformException e) {
            return LinearTransform1D.createIdentityTransform();
        }
    }

    /** Whether every image has the same slope and intercept. */
    public boolean allScalesAreIdentical() {
        for (Iterator it = mScales.values().iterator(); it.hasNext();) {
            if (!((ImageScale) it.next()).mTransform.equals(mFirst.mTransform)) {
                return false;
            }
        }
        return true;
    }

    private static final class ImageScale {
        final LinearTransform1D mTransform;
        final double mMinimum;
        final double mMaximum;

        ImageScale(LinearTransform1D transform, double minimum, double maximum) {
            mTransform = transform;
            mMinimum = minimum;
            mMaximum = maximum;
        }
    }
}
