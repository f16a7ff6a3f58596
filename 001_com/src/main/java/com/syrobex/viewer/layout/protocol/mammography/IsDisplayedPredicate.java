/*
 * Guava predicate that is true for a MammographyViewState reporting itself optimized.
 * MammographyStepApplier negates it to find the elements that still need processing.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Predicate;

final class IsDisplayedPredicate implements Predicate {
    public boolean isDisplayed(final MammographyViewState source) {
        return source.isOptimized();
    }

    @Override
    public boolean apply(Object input) {
        return isDisplayed((MammographyViewState) input);
    }
}
