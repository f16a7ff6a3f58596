/*
 * Holds the current worklist items for the table and notifies the registered listeners when the
 * item set is replaced.
 */
package com.syrobex.twl.table;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

import java.util.List;

public class TranscriptionistWorklistModel implements GenericModel {

	private final List mItems = Lists.newArrayList();
	private List mListeners = Lists.newArrayList();

	public List getItems() {
		// Returns a snapshot, so callers cannot change the model through it. ImmutableList.copyOf
		// rejects null elements, so stored nulls make this call throw.
		return ImmutableList.copyOf(mItems);
	}

	public void replaceItems(List items) {
		mItems.clear();
		if (items == null) {
			return;
		}
		// Listeners are told only after the new items are in place.
		mItems.addAll(items);
		fireModelChanged();
	}

	public void addModelListener(TranscriptionistWorklistModelListener listener) {
		mListeners.add(listener);
	}

	public void removeModelListener(TranscriptionistWorklistModelListener listener) {
		mListeners.remove(listener);
	}

	private void fireModelChanged() {
		// Listeners run in registration order on the calling thread, and one that was added twice
		// is called twice.
		for (TranscriptionistWorklistModelListener listener : (List<TranscriptionistWorklistModelListener>) mListeners) {
			listener.modelChanged();
		}
	}

	public interface TranscriptionistWorklistModelListener {
		void modelChanged();
	}
}
