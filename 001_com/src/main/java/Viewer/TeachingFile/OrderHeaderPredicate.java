package Viewer.TeachingFile;

import GartaTro.OrderHeader;

import java.util.Date;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;

/**
 * Identifies volatile images for filtering out of teaching collection thumbnails.
 */
class OrderHeaderPredicate implements Predicate
{
    final String patientId;
    final TeachingCaseFilter filter;
    
    OrderHeaderPredicate(TeachingCaseFilter filter, String patientId)
    {
        this.filter = filter;
        this.patientId = patientId;
    }

    public boolean evaluate(Object arg)
    {
        OrderHeader order = (OrderHeader)arg;
        
        // The check uses the patient id given when the predicate was made, so the result is the
        // same for every order.
        if (!StringUtils.equals(filter.teachingCase.getPatientId(), patientId)) {
            // orders belonging to other patients
            return true;
        }
        
        // orders of the same patient are compared with the case's study date
        Date date = order.getStudyDate() == null ? null : order.getStudyDate().getTime();
        Date dateTime = order.getStudyDateTime() == null ? null : order.getStudyDateTime().getTime();
        // The full study date and time is preferred; the date alone is used only when it is null.
        if (dateTime != null) {
            return dateTime.before(filter.teachingCase.getStudyDate());
        } else if (date != null) {
            return date.before(filter.teachingCase.getStudyDate());
        } else {
            // An order with no date at all is kept.
            return true;
        }
    }
}
