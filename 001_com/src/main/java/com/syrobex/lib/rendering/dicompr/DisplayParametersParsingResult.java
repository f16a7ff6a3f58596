/*
 * Bundles the display parameters parsed from a presentation state with the constraints that go
 * with them. The constructor builds the DisplayParametersConstraints itself from the three flags,
 * so callers receive both parts through getters and never create the constraints object
 * themselves.
 */
package com.syrobex.lib.rendering.dicompr;

import com.google.common.base.Optional;
import com.syrobex.lib.rendering.DisplayParameters;

public class DisplayParametersParsingResult {
    private final DisplayParameters mDisplayParameters;
    private final DisplayParametersConstraints mConstraints;

    public DisplayParametersParsingResult(final DisplayParameters displayParameters,
            final boolean isModalityLutIgnored, final boolean isForcedScaleToFit,
            final Optional<DicomPresentationStateParser.PixelAspectRatio> nonSquarePixelAspectRatio) {
        mDisplayParameters = displayParameters;
        mConstraints = new DisplayParametersConstraints(isModalityLutIgnored, isForcedScaleToFit,
                nonSquarePixelAspectRatio);
    }

    public DisplayParameters getDisplayParameters() {
        return mDisplayParameters;
    }

    public DisplayParametersConstraints getDisplayParametersConstraints() {
        return mConstraints;
    }
}
