/*
 * Keeps an ordered list of protocol entries and finds the first entry marked active.
 */
package com.syrobex.viewer.layout.protocol.manager;

import DataStructures.CollectionUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemCollection {
	private List items = new ArrayList();

	public void addItem(ProtocolEntry entry) {
		// Duplicates are not checked, so adding the same entry twice stores it twice.
		items.add(entry);
	}

	public void removeItem(ProtocolEntry entry) {
		// Removes only the first matching occurrence.
		items.remove(entry);
	}

	public List getItems() {
		return CollectionUtilities.finalList(items);
	}

	/**
	 * Walks the list in insertion order and returns the first active entry, or null when the list
	 * is empty or none is active.
	 */
	public ProtocolEntry findActive() {
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			ProtocolEntry entry = (ProtocolEntry) iterator.next();
			if (entry.isActive()) {
				return entry;
			}
		}
		return null;
	}

	public void clearItems() {
		items.clear();
	}
}
