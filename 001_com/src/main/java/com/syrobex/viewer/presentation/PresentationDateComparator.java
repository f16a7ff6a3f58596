/*
 * Orders study presentations by a date built from each one's series date and series time. The
 * comparison itself, including any handling of missing dates, is delegated to
 * StudyPresentation.compareDates.
 */
package com.syrobex.viewer.presentation;

import DateUtilities.DateUtilities;

import java.util.Comparator;
import java.util.Date;

final class PresentationDateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        StudyPresentation p1 = (StudyPresentation) o1;
        StudyPresentation p2 = (StudyPresentation) o2;
        Date date1 = DateUtilities.getDate(p1.getSeriesDate(), p1.getSeriesTime());
        Date date2 = DateUtilities.getDate(p2.getSeriesDate(), p2.getSeriesTime());

        return StudyPresentation.compareDates(date1, date2);
    }

}
