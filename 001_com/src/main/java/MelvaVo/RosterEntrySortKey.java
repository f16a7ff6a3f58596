/*
 * Comparable wrapper for a roster entry. It is ordered by the library's name comparator and
 * supplies the display name that RosterNameRenderer shows.
 */
package MelvaVo;

import com.syrobex.viewer.im.model.RosterEntryComparator;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Comparator;

class RosterEntrySortKey implements Comparable {

	private final RosterItem entry;

	public RosterEntrySortKey(RosterItem entry) {
		this.entry = entry;
	}

	public int compareByName(RosterEntrySortKey other) {
		Comparator comparator = RosterEntryComparator.getNameComparator();
		return comparator.compare(this.entry, other.entry);
	}

	public String getDisplayName() {
		return RosterUtilities.getDisplayName(this.entry);
	}

	@Override
	public int compareTo(Object o) {
		// The cast means keys compare only with other RosterEntrySortKey objects; any other type
		// throws ClassCastException.
		return compareByName((RosterEntrySortKey) o);
	}
}
