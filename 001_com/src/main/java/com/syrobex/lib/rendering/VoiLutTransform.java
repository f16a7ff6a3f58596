/*
 * Immutable value that pairs a pixel-to-display mapping function with the window level it is
 * applied through, plus an optional human-readable explanation. The constructor rejects null for
 * every argument with NullPointerException, so a missing explanation must be given as
 * Optional.absent().
 */
package com.syrobex.lib.rendering;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.WindowLevel;

public class VoiLutTransform {
    private final PixelDisplayValueMappingFunction mMappingFunction;
    private final WindowLevel mWindowLevel;
    private final Optional<String> mExplanation;

    public VoiLutTransform(
            PixelDisplayValueMappingFunction mappingFunction,
            WindowLevel windowLevel,
            Optional<String> explanation) {
        mMappingFunction = Preconditions.checkNotNull(mappingFunction);
        mWindowLevel = Preconditions.checkNotNull(windowLevel);
        mExplanation = Preconditions.checkNotNull(explanation);
    }

    public PixelDisplayValueMappingFunction getMappingFunction() {
        return mMappingFunction;
    }

    public WindowLevel getWindowLevel() {
        return mWindowLevel;
    }

    public Optional<String> getExplanation() {
        return mExplanation;
    }
}
