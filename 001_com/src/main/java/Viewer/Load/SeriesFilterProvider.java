/*
 * Session filter that accepts every series when asked about a single series UID and applies the
 * modality filter only when all series are requested.
 */
package Viewer.Load;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

import Viewer.Session.SessionPredicateSource;

final class SeriesFilterProvider
    implements SessionPredicateSource
{

    @Override
    public Predicate getPredicate( String dataModelSeriesInstanceUid )
    {
        return PredicateUtils.TRUE;
    }

    @Override
    public Predicate getAllPredicate()
    {
        return SeriesFilters.getModalityPredicate();
    }

}
