/*
 * Holds three rendering constraints: whether the modality LUT is ignored, whether scale-to-fit is
 * forced, and an optional non-square pixel aspect ratio. Instances are immutable and can be built
 * directly or through the nested builder. The builder's setters change its state in place; build()
 * copies the current values into a new instance, so one builder can produce several differing
 * results.
 */
package com.syrobex.lib.rendering.dicompr;

import com.google.common.base.Optional;

public class DisplayParametersConstraints {
    private final boolean mIsModalityLutIgnored;
    private final boolean mIsForcedScaleToFit;
    private final Optional<DicomPresentationStateParser.PixelAspectRatio> mNonSquarePixelAspectRatio;

    public DisplayParametersConstraints(final boolean isModalityLutIgnored, final boolean isForcedScaleToFit,
            final Optional<DicomPresentationStateParser.PixelAspectRatio> nonSquarePixelAspectRatio) {
        mIsModalityLutIgnored = isModalityLutIgnored;
        mIsForcedScaleToFit = isForcedScaleToFit;
        mNonSquarePixelAspectRatio = nonSquarePixelAspectRatio;
    }

    public static DisplayParametersConstraintsBuilder builder() {
        return new DisplayParametersConstraintsBuilder();
    }

    public boolean isModalityLutIgnored() {
        return mIsModalityLutIgnored;
    }

    public boolean isForcedScaleToFit() {
        return mIsForcedScaleToFit;
    }

    public Optional<DicomPresentationStateParser.PixelAspectRatio> getNonSquarePixelAspectRatio() {
        return mNonSquarePixelAspectRatio;
    }

    public static class DisplayParametersConstraintsBuilder {
        private boolean mIsModalityLutIgnored;
        private boolean mIsForcedScaleToFit;
        /**
         * Starts as absent rather than null, so building without calling the setter still gives a
         * usable Optional; both flags start false.
         */
        private Optional<DicomPresentationStateParser.PixelAspectRatio> mNonSquarePixelAspectRatio = Optional.absent();

        /**
         * Later setter calls do not change instances already built, since the values are passed by
         * value or as the same Optional reference.
         */
        public DisplayParametersConstraints build() {
            return new DisplayParametersConstraints(mIsModalityLutIgnored, mIsForcedScaleToFit,
                    mNonSquarePixelAspectRatio);
        }

        public void setModalityLutIgnored(final boolean isModalityLutIgnored) {
            mIsModalityLutIgnored = isModalityLutIgnored;
        }

        public void setForcedScaleToFit(final boolean isForcedScaleToFit) {
            mIsForcedScaleToFit = isForcedScaleToFit;
        }

        public void setNonSquarePixelAspectRatio(final Optional<DicomPresentationStateParser.PixelAspectRatio> nonSquarePixelAspectRatio) {
            mNonSquarePixelAspectRatio = nonSquarePixelAspectRatio;
        }
    }
}
