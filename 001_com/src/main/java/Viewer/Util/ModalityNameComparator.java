/*
 * Orders LogicalModality objects by their name fields; compare casts both arguments, so any other
 * type throws ClassCastException.
 */
package Viewer.Util;

import java.util.Comparator;

/**
 * Comparator used to sort {@link LogicalModality} by name.
 */
final class ModalityNameComparator implements Comparator {
    public int compareByName(LogicalModality lm1, LogicalModality lm2) {
        return lm1.name.compareTo(lm2.name);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((LogicalModality) o1, (LogicalModality) o2);
    }
}
