/*
 * Predicate for series menus: it keeps every series that is not a teaching-case presentation
 * state, and keeps a teaching-case presentation state only if its series UID belongs to the given
 * case.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.imaging.series.SeriesHeader;

import org.apache.commons.collections.Predicate;

class SeriesInCaseFilter implements Predicate {
    final TeachingCase teachingCase;
    final TeachingCaseMenu menu;

    SeriesInCaseFilter(TeachingCaseMenu menu, TeachingCase teachingCase) {
        this.menu = menu;
        this.teachingCase = teachingCase;
    }

    @Override
    public boolean evaluate(Object sinkSeries) {
        // Every element given to evaluate must be a SeriesHeader, or the cast throws.
        SeriesHeader header = (SeriesHeader) sinkSeries;
        if (!TeachingCaseSeriesUtil.isTeachingCasePresentation(header)) {
            return true;
        }
        // For example, a teaching-case presentation state whose UID is missing from the case's UID
        // list returns false and is dropped.
        return teachingCase.getSeriesUids().contains(header.getSeriesInstanceUid());
    }
}
