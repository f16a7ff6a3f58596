package Viewer.TeachingFile;

import DataModels.PatientModels.Series;

import Viewer.Session.SessionPredicateSource;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Filters a list of series and orders by removing those that are too new to be steady state
 * for a teaching case.
 */
public class TeachingCaseFilter implements SessionPredicateSource
{
    final TeachingCase teachingCase;
    Set seriesUids;
    
    public TeachingCaseFilter(TeachingCase teachingCase, List series)
    {
        this.teachingCase = teachingCase;
        // The set holds study UIDs, not series UIDs, because the predicates test series by their
        // study.
        seriesUids = collectSeriesUids(series);
    }
    
    private Set collectSeriesUids(List seriesList)
    {
        Set uids = new HashSet();
        for (Iterator i = seriesList.iterator(); i.hasNext();) {
            Series series = (Series)i.next();
            // Duplicate study UIDs from several series are merged by the set.
            uids.add(series.getStudyInstanceUid());
        }
        return uids;
    }
    
    public Predicate getAllPredicate()
    {
        // The predicate for all series tests SeriesHeader objects.
        return new SeriesHeaderPredicate(this);
    }

    public Predicate getPredicate(String patientId)
    {
        // The per-patient predicate tests OrderHeader objects.
        return new OrderHeaderPredicate(this, patientId);
    }

    /**
     * Test if a list of series has any that belong to the given teaching case.
     */
    public static boolean hasCommonSeries(Collection series, TeachingCase teachingCase)
    {
        // This is true if at least one item in series equals one of the case's series UIDs.
        return CollectionUtils.containsAny(series, teachingCase.getSeriesUids());
    }
}
