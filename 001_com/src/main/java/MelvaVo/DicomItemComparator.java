/*
 * Orders DicomItem objects by ascending timestamp and breaks ties by string comparison of
 * getTieBreakKey; any pair that is not two DicomItems compares as equal.
 */
package MelvaVo;

import java.util.Comparator;

final class DicomItemComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        if (o1 instanceof DicomItem && o2 instanceof DicomItem) {
            DicomItem item1 = (DicomItem) o1;
            DicomItem item2 = (DicomItem) o2;
            long time1 = item1.getTimestamp();
            long time2 = item2.getTimestamp();
            String tieBreak1 = item1.getTieBreakKey();
            String tieBreak2 = item2.getTieBreakKey();
            if (time1 < time2) {
                return -1;
            } else if (time1 == time2) {
                // Keys compare as text, not numbers. Example: equal timestamps with keys "2" and
                // "10" give a positive result.
                return tieBreak1.compareTo(tieBreak2);
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }
}
