/*
 * Adapts isArsIgnoredSeries to a commons-collections Predicate, whose evaluate returns true for
 * series that should be kept.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

class ArsSeriesFilterPredicate implements Predicate
{
     final ArsPresentationFilter owner;


    ArsSeriesFilterPredicate( ArsPresentationFilter owner )
    {
        this.owner = owner;
    }

    @Override
    public boolean evaluate( Object arg0 )
    {
        // The argument must be a SeriesHeader, otherwise the cast throws ClassCastException.
        return !ArsPresentationFilter.isArsIgnoredSeries( (SeriesHeader) arg0 );
    }


}
