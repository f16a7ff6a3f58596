/*
 * Decides whether two series-to-dataset elements belong in the same dataset, and whether datasets
 * are ordered chronologically. The default matcher applies its rules in a fixed order, and the
 * first deciding rule wins.
 */
package com.syrobex.lib.imaging.series;

import StringUtilities.StringCheck;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;

public abstract class ElementMatcher {
    /**
     * Matches any pair, nulls included, and never asks for chronological order.
     */
    public static final ElementMatcher MATCH_ALL_ELEMENT_MATCHER = new ElementMatcher() {
        @Override
        public boolean matches(SeriesToDatasetElement source, SeriesToDatasetElement target) {
            return true;
        }

        @Override
        public boolean orderSeriesChronologically() {
            return false;
        }
    };

    public abstract boolean matches(SeriesToDatasetElement source, SeriesToDatasetElement target);

    public abstract boolean orderSeriesChronologically();

    /**
     * Builds a SeriesSplittingPolicy from the flags, with false as the fourth argument, and
     * delegates to the policy overload.
     */
    public static ElementMatcher createDefaultMatcher(boolean splitOnSeriesLabel, boolean useSeriesDescription,
            boolean orderChronologically, boolean splitOnImageSize) {
        SeriesSplittingPolicy seriesSplittingPolicy = SeriesSplittingPolicies.newSeriesSplittingPolicy(
                splitOnSeriesLabel, useSeriesDescription, orderChronologically, false);
        return createDefaultMatcher(seriesSplittingPolicy, splitOnImageSize);
    }

    public static ElementMatcher createDefaultMatcher(final SeriesSplittingPolicy seriesSplittingPolicy,
            final boolean splitOnImageSize) {
        return new ElementMatcher() {
            @Override
            public boolean matches(SeriesToDatasetElement source, SeriesToDatasetElement target) {
                if (source == null || target == null) {
                    return false;
                }

                // For these modalities each image is its own dataset, so only the same SOP
                // instance matches, and the later rules are skipped.
                if (Modality.wantsSingleImageDatasets(source.getModality(), seriesSplittingPolicy)) {
                    return isSameSopInstanceUid(source, target);
                }

                // MR images with the same series can still be different datasets based on their echo number
                if (source.getModality() == Modality.MR && source.getEchoNumber() != target.getEchoNumber()) {
                    return false;
                }

                // Multi-frame elements only match when they come from the same SOP instance
                if (!isSameSopInstanceUid(source, target)
                        && !(source.isSingleFrame() && target.isSingleFrame())) {
                    // Example: two single-frame images from different SOP instances pass this
                    // rule. A multi-frame image and any frame from another instance do not.
                    return false;
                }

                // Only with splitOnImageSize: both width and height must be equal.
                if (splitOnImageSize) {
                    if (source.getImageWidth() != target.getImageWidth()
                            || source.getImageHeight() != target.getImageHeight()) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public boolean orderSeriesChronologically() {
                // Taken from the policy, so the three-flag overload follows its
                // orderChronologically argument.
                return seriesSplittingPolicy.isOrderDatasetsChronologically();
            }

            private boolean isSameSopInstanceUid(SeriesToDatasetElement source, SeriesToDatasetElement target) {
                return StringCheck.stringsEqual(source.getSopInstanceUid(), target.getSopInstanceUid());
            }
        };
    }
}
