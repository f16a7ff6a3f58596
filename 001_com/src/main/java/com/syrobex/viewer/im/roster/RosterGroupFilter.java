package com.syrobex.viewer.im.roster;

import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.Iterator;

/**
 * A named roster group: the predicate that picks its entries, whether it matches all entries at
 * once, and the counts of its entries and of those online, taken from the entries it was built on.
 */
public class RosterGroupFilter {
	private final String name;
	private final Predicate predicate;
	private final boolean matchAll;
	private int matchCount;
	private int availableCount;

	public RosterGroupFilter(String name, Predicate predicate, boolean matchAll, Collection entries) {
		this.name = name;
		this.predicate = predicate;
		this.matchAll = matchAll;
		for (Iterator i = entries.iterator(); i.hasNext();) {
			Object entry = i.next();
			if (predicate.apply(entry)) {
				matchCount++;
				if (RosterUtilities.IS_AVAILABLE_PREDICATE.apply(entry)) {
					availableCount++;
				}
			}
		}
	}

	public String getName() {
		return name;
	}

	public Predicate getPredicate() {
		return predicate;
	}

	public boolean isMatchAll() {
		return matchAll;
	}

	public int getMatchCount() {
		return matchCount;
	}

	public int getAvailableCount() {
		return availableCount;
	}

	@Override
	public String toString() {
		return name;
	}
}
