/*
 * Orders server actions by label with String.compareTo, so ordering is case-sensitive and "B"
 * sorts before "a". A null first argument sorts before the other; otherwise a null second sorts
 * after.
 */
package MelvaVo;

import java.util.Comparator;

public final class GeAwServerActionComparator implements Comparator {
    public int compareActions(GeAwServerAction first, GeAwServerAction second) {
        if (first == null) {
            return -1;
        } else if (second == null) {
            return 1;
        } else {
            String firstLabel = first.getLabel();
            String secondLabel = second.getLabel();
            return firstLabel.compareTo(secondLabel);
        }
    }

    public int compare(Object first, Object second) {
        return this.compareActions((GeAwServerAction)first, (GeAwServerAction)second);
    }
}
