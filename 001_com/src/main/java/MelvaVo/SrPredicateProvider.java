package MelvaVo;

import Viewer.Session.SessionPredicateSource;

import com.syrobex.tools.lib.PredicateUtils;

import org.apache.commons.collections.Predicate;

/**
 * Supplies predicates that accept any series for one modality, but leave SR series out of the
 * all-series set.
 */
class SrPredicateProvider implements SessionPredicateSource {
    @Override
    public Predicate getPredicate(String modality) {
        // the modality is not needed, every series is accepted
        return PredicateUtils.TRUE;
    }

    @Override
    public Predicate getAllPredicate() {
        // SR series are left out here
        return new NonSrSeriesPredicate(this);
    }
}
