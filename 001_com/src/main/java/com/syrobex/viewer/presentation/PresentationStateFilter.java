/*
 * Session filter whose per-group predicate accepts every series and whose all-series predicate
 * removes series typed as presentation states.
 */
package com.syrobex.viewer.presentation;

import Viewer.Session.SessionPredicateSource;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

class PresentationStateFilter implements SessionPredicateSource
{

    @Override
    public Predicate getPredicate( String seriesGroupID )
    {
        return PredicateUtils.TRUE;
    }

    @Override
    public Predicate getAllPredicate()
    {
        return new PresentationStateSeriesPredicate( this );
    }

}
