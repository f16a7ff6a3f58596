package Viewer.Gui.Mainframe;

import MelvaVo.Study2;

import org.apache.commons.collections.Predicate;

/**
 * A predicate that filters studies by relevance.
 * 
 */
final class StudyFilterPredicate implements Predicate {
    final PriorRelevanceChecker filter;

    /**
     * Construct a StudyFilterPredicate with a PriorRelevanceChecker to use for filtering.
     * 
     * @param filter
     *            The filter to apply
     */
    StudyFilterPredicate(PriorRelevanceChecker filter) {
        this.filter = filter;
    }
    
    @Override
    public boolean evaluate(Object object)
    {
        Study2 study = (Study2) object;
        // Relevance is checked on the Study2 object itself.
        return filter.isRelevant(study);
    }
}
