/*
 * Roster orderings as raw Comparators: compare casts both arguments to RosterItem and passes them
 * to compareEntries. The two shared instances are stateless, and the presence-then-name order
 * chains them.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.Comparator;

/**
 * Orders roster entries; the shared orders are by display name, ignoring case, and by presence
 * (most reachable first) then display name.
 */
public abstract class RosterEntryComparator implements Comparator {

	private static final RosterEntryComparator NAME = new RosterEntryComparator() {
		@Override
		public int compareEntries(RosterItem item1, RosterItem item2) {
			return String.CASE_INSENSITIVE_ORDER.compare(RosterUtilities.getDisplayName(item1),
					RosterUtilities.getDisplayName(item2));
		}
	};

	private static final RosterEntryComparator PRESENCE = new RosterEntryComparator() {
		@Override
		public int compareEntries(RosterItem item1, RosterItem item2) {
			return RosterUtilities.comparePresence(item1.getComputedRosterPresence(),
					item2.getComputedRosterPresence());
		}
	};

	/**
	 * Subclasses receive entries already cast by compare.
	 */
	public abstract int compareEntries(RosterItem item1, RosterItem item2);

	@Override
	public int compare(Object item1, Object item2) {
		// An argument that is not a RosterItem throws ClassCastException here.
		return compareEntries((RosterItem) item1, (RosterItem) item2);
	}

	public static Comparator getNameComparator() {
		return NAME;
	}

	public static Comparator getPresenceNameComparator() {
		// A new composite is built on each call from the shared PRESENCE and NAME instances,
		// listed in that order.
		return new CompositeRosterComparator(new RosterEntryComparator[] {PRESENCE, NAME});
	}
}
