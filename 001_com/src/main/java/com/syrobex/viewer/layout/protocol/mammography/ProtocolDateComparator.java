/*
 * Orders prior matches for findDefaultPrior: more matched prior image types first, then the study
 * date nearest the reference date. Counts are set sizes, so the subtraction cannot overflow; both
 * studies need a date.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import java.util.Comparator;
import java.util.Date;

final class ProtocolDateComparator implements Comparator {

    final Date referenceDate;

    ProtocolDateComparator(Date referenceDate) {
        this.referenceDate = referenceDate;
    }

    public int compareByDistance(ProtocolMatch first, ProtocolMatch second) {

        if (first.getMatchedStepCount() != second.getMatchedStepCount()) {
            return second.getMatchedStepCount() - first.getMatchedStepCount();
        } else {
            long firstDistance = MammographySequenceLayoutMatcher.dateDistance(referenceDate, first.getStudy().getStudyDate());
            long secondDistance = MammographySequenceLayoutMatcher.dateDistance(referenceDate, second.getStudy().getStudyDate());
            // E.g. distances of 10 and 40 days put the first match ahead; equal distances tie.
            if (firstDistance < secondDistance) {
                return -1;
            }
            if (firstDistance > secondDistance) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByDistance((ProtocolMatch) first, (ProtocolMatch) second);
    }

}
