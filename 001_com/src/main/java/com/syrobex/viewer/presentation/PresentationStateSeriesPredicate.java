/*
 * Predicate that returns true for a SeriesHeader whose series type is not a presentation state, so
 * only such series pass.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

class PresentationStateSeriesPredicate implements Predicate {
    final PresentationStateFilter owner;

    PresentationStateSeriesPredicate(PresentationStateFilter owner) {
        this.owner = owner;
    }

    @Override
    public boolean evaluate(Object arg0) {
        // Input that is not a SeriesHeader fails the cast with ClassCastException.
        return !((SeriesHeader)arg0).getSeriesType().isPresentationState();
    }

}
