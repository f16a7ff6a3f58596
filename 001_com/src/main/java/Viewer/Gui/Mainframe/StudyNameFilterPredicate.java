package Viewer.Gui.Mainframe;

import MelvaVo.Study2;

import Viewer.Layout.StudyOrderId;

import java.util.Set;

import org.apache.commons.collections.Predicate;

/**
 * A predicate used for filtering StudyList results.
 * 
 */
final class StudyNameFilterPredicate implements Predicate {
    final Set names;
    final PriorRelevanceChecker filter;

    /**
     * Construct a StudyNameFilterPredicate with a set of patient ids to accept and a PriorRelevanceChecker to use for filtering.
     * 
     * @param names
     *            The patient ids that should not be filtered
     * @param filter
     *            The filter to apply
     */
    StudyNameFilterPredicate(Set names, PriorRelevanceChecker filter) {
        this.names = names;
        this.filter = filter;
    }

    @Override
    public boolean evaluate(Object object)
    {
        Study2 study = (Study2) object;
        // The id must match first; because && short-circuits, the relevance check runs only for
        // accepted patients.
        return names.contains(study.getPatient().getPatientId()) && filter.isRelevant(new StudyOrderId(study));
    }
}
