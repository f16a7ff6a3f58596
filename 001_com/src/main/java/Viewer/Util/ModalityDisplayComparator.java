package Viewer.Util;

import java.util.Comparator;

/**
 * Comparator used to sort {@link LogicalModality} by priority for display.
 */
final class ModalityDisplayComparator implements Comparator {
    /**
     * Despite its name, this orders by priority, not by display name.
     */
    public int compareByDisplayName(LogicalModality lm1, LogicalModality lm2) {
        return lm1.getPriority().compareTo(lm2.getPriority());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDisplayName((LogicalModality) o1, (LogicalModality) o2);
    }
}
