/*
 * Supplies the session filters: the predicate for any session key accepts everything, while the
 * all-series predicate applies the modality exclusion filter.
 */
package MelvaVo;

import Viewer.Session.SessionPredicateSource;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

final class DefaultFilterFactory implements SessionPredicateSource
{
    public Predicate getPredicate(String xiSessionKey)
    {
        return PredicateUtils.TRUE;
    }

    public Predicate getAllPredicate()
    {
        return ModalityFilters.createModalityPredicate();
    }
}
