/*
 * Supplies a session filter for hosts named "ARS". Its per-group predicates accept every series.
 * Its all-series predicate, ArsSeriesFilterPredicate, calls isArsIgnoredSeries to drop certain PR
 * series. isArsSession decides whether PresentationStateFeature registers this filter at all.
 */
package com.syrobex.viewer.presentation;

import StringUtilities.StringTrim;

import Viewer.Session.SessionPredicateSource;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class ArsPresentationFilter implements SessionPredicateSource
{
    private static final String arsTitle = "ARS";
    private static final String arsSecureViewDescription = "SECURVIEW GSPS";
    private static final int minSeriesNumberLength = 5;

    public static boolean isArsSession( ViewerSession session )
    {
        // The comparison is exact and case-sensitive, so a host name of "ars" or " ARS" does not
        // count.
        return arsTitle.equals( session.getHostName() );
    }

    @Override
    public Predicate getPredicate( String seriesGroupID )
    {
        return PredicateUtils.TRUE;
    }

    @Override
    public Predicate getAllPredicate()
    {
        return new ArsSeriesFilterPredicate( this );
    }

    // PR series are ignored when described as SECURVIEW GSPS, or when they have no
    // description and a long (or "1") series number.
    static boolean isArsIgnoredSeries( SeriesHeader seriesHeader )
    {
        if ( Modality.PR != Modality.getInstance( seriesHeader.getSeriesModality() ) )
        {
            return false;
        }

        String seriesNumber = StringTrim.trim( seriesHeader.getSeriesNumber() );
        String seriesDescription = StringTrim.trim( seriesHeader.getSeriesDescription() );

        // The description is upper-cased first, so "SecurView GSPS" also matches.
        if ( arsSecureViewDescription.equals( seriesDescription.toUpperCase() ) )
        {
            return true;
        }

        // Worked example: a number of "12345" or "1" with an empty description is ignored. A
        // number of "1234" with an empty description is kept, and so is "12345" with any non-empty
        // description.
        boolean noSeriesNumber = seriesNumber.length() >= minSeriesNumberLength || "1".equals( seriesNumber );
        boolean noSeriesDescription = 0 == seriesDescription.length();

        return noSeriesNumber && noSeriesDescription;
    }
}
