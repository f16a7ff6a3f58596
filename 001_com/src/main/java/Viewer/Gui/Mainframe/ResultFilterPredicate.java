package Viewer.Gui.Mainframe;

import MelvaVo.PriorOrder;

import org.apache.commons.collections.Predicate;

/**
 * A predicate used for filtering StudyList results.
 * 
 */
final class ResultFilterPredicate implements Predicate {
    final PriorRelevanceChecker filter;

    /**
     * Construct a ResultFilterPredicate with a PriorRelevanceChecker to use for filtering.
     * 
     * @param filter
     *            The filter to apply
     */
    ResultFilterPredicate(PriorRelevanceChecker filter) {
        this.filter = filter;
    }

    @Override
    public boolean evaluate(Object object)
    {
        PriorOrder order = (PriorOrder) object;
        // Relevance is checked by order id.
        return filter.isRelevant(order.getOrderId());
    }
}
