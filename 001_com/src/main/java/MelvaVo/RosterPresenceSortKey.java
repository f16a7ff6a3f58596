/*
 * Comparable wrapper for a roster entry, ordered by RosterEntryComparator's presence-name
 * comparator. RosterEntryRenderer reads the wrapped entry back through getEntry.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterEntryComparator;
import com.syrobex.viewer.im.model.RosterItem;

import java.util.Comparator;

public class RosterPresenceSortKey implements Comparable {
    private final RosterItem entry;

    public RosterPresenceSortKey(RosterItem entry) {
        this.entry = entry;
    }

    public RosterItem getEntry() {
        return this.entry;
    }

    public int comparePresenceName(RosterPresenceSortKey other) {
        Comparator comparator = RosterEntryComparator.getPresenceNameComparator();
        return comparator.compare(this.getEntry(), other.getEntry());
    }

    @Override
    public int compareTo(Object o) {
        // Compares only with another RosterPresenceSortKey; any other type fails the cast.
        return comparePresenceName((RosterPresenceSortKey) o);
    }
}
