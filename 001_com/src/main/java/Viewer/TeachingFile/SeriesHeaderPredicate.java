package Viewer.TeachingFile;

import DateUtilities.DateUtilities;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Date;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * Identifies volatile images for filtering out of teaching collection thumbnails.
 */
class SeriesHeaderPredicate implements Predicate
{
    /**
     * The parent filter.
     */
    final TeachingCaseFilter filter;
    
    /**
     * Construct a predicate for the given filter.
     */
    SeriesHeaderPredicate(TeachingCaseFilter filter)
    {
        this.filter = filter;
    }
    
    public boolean evaluate(Object arg)
    {
        // Arguments must be SeriesHeader objects, or the cast throws.
        SeriesHeader series = (SeriesHeader)arg;
        
        boolean pr = TeachingCaseSeriesUtil.isPresentationState(series);
        boolean ca = TeachingCaseSeriesUtil.isTeachingCaseImage(series);
        // Presentation states of teaching case images are always rejected, before the patient is
        // even checked.
        if (pr && ca) {
            // presentation states of teaching case images
            return false;
        }
        
        if (!StringUtils.equals(filter.teachingCase.getPatientId(), series.getPatientId())) {
            // series belonging to other patients
            return true;
        }
        
        if (filter.seriesUids.contains(series.getStudyInstanceUid())) {
            // series of the case's own studies, unless they are presentation states
            return !pr;
        }
        
        // other studies of the same patient are compared with the case's study date
        Date studyDate = DateUtilities.getDate(series.getStudyDate(), series.getStudyTime());
        // A series with no usable date is kept; otherwise it is kept only if it is strictly older
        // than the case's study date.
        return studyDate==null || studyDate.before(filter.teachingCase.getStudyDate());
    }
}
