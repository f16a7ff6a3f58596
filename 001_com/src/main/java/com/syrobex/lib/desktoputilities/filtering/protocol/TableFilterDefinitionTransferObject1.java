/*
 * Transfer form of a NamedMatchGroup: the constructor keeps the group's name and its matches
 * sorted by name in a list, and readResolve rebuilds a group from them. Because the rebuilt group
 * holds the matches in a HashSet, the sorted order is not kept after reading.
 */
package com.syrobex.lib.desktoputilities.filtering.protocol;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.desktoputilities.filtering.NamedMatch;
import com.syrobex.lib.desktoputilities.filtering.NamedMatchGroup;

import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class TableFilterDefinitionTransferObject1 {

	private String mName;

	private List mFilterDefinitions;

	public TableFilterDefinitionTransferObject1() {
		// needed for deserialization
	}

	public TableFilterDefinitionTransferObject1(NamedMatchGroup group) {
		mName = group.getName();
		mFilterDefinitions = new LinkedList(CollectionUtilities.sort(group.getMatches(), sortByFilterName()));
	}

	public NamedMatchGroup readResolve() {
		return new NamedMatchGroup(mName, new HashSet(mFilterDefinitions));
	}

	private static Comparator sortByFilterName() {
		return new Comparator<NamedMatch>() {
			@Override
			public int compare(NamedMatch o1, NamedMatch o2) {
				String s1 = o1.getName();
				String s2 = o2.getName();
				// A null name compares as an empty string, so it sorts first and compareTo never
				// receives null.
				if (s1 == null) {
					s1 = "";
				}
				if (s2 == null) {
					s2 = "";
				}
				return s1.compareTo(s2);
			}
		};
	}
}
