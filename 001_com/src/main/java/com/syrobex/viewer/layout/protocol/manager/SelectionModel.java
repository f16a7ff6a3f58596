/*
 * Holds at most one selected protocol entry and keeps each entry's active flag in step with the
 * selection. Listeners are told about every real change, in the order they were added.
 */
package com.syrobex.viewer.layout.protocol.manager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectionModel {
	private ProtocolEntry selected = null;
	private final List listeners = new ArrayList();

	public void addListener(SelectionListener listener) {
		listeners.add(listener);
	}

	/**
	 * Null means clear. Choosing the entry that is already selected (same object) does nothing and
	 * fires no event. Otherwise the old entry is deactivated before the new one is activated and
	 * stored, so listeners see the final state.
	 */
	public void setSelected(ProtocolEntry entry) {
		if (entry == null) {
			clearSelection();
			return;
		}
		if (entry == getSelected()) {
			return;
		}
		if (selected != null) {
			selected.setActive(false);
		}
		entry.setActive(true);
		selected = entry;
		fireSelected(entry);
	}

	public ProtocolEntry getSelected() {
		return selected;
	}

	/**
	 * Does nothing when there is no selection, so clearing twice fires only one event.
	 */
	public void clearSelection() {
		if (selected == null) {
			return;
		}
		selected.setActive(false);
		selected = null;
		fireCleared();
	}

	private void fireSelected(ProtocolEntry entry) {
		// Listeners are called in the order they were added. A listener added while events are
		// firing may cause the ArrayList iterator to throw.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			SelectionListener listener = (SelectionListener) iterator.next();
			listener.selectionChanged(entry);
		}
	}

	private void fireCleared() {
		for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
			SelectionListener listener = (SelectionListener) iterator.next();
			listener.selectionCleared();
		}
	}
}
