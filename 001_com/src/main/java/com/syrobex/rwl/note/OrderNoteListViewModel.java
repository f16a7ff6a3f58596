/*
 * Holds the state of one order's note list, which is a loading state plus an immutable note list,
 * and notifies a single listener each time the state is set. Entering the loading or error state
 * empties the list, while setOrderNotes replaces the list and marks it loaded. The model starts
 * out loading with an empty list.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;

public class OrderNoteListViewModel {

	/**
	 * Starts as the no-op listener, so updates made before setListener are dropped. Calling
	 * setListener replaces any earlier listener.
	 */
	private OrderNoteListViewModelListener mViewModelListener = OrderNoteListViewModelListener.NULL_INSTANCE;

	private NoteLoadingState mLoadingState = NoteLoadingState.LOADING;
	private ImmutableList<WorkflowOrderNote> mOrderNotes;

	public OrderNoteListViewModel() {
		resetNoteItems();
	}

	private void resetNoteItems() {
		mOrderNotes = ImmutableList.of();
	}

	public NoteLoadingState getLoadingState() {
		return mLoadingState;
	}

	public void setLoadingState() {
		resetNoteItems();
		updateLoadingState(NoteLoadingState.LOADING);
	}

	public void setErrorState() {
		resetNoteItems();
		updateLoadingState(NoteLoadingState.ERROR);
	}

	private void updateLoadingState(NoteLoadingState loadingState) {
		mLoadingState = loadingState;
		// The listener fires on every update, even when the state is unchanged, such as two loads
		// in a row.
		mViewModelListener.loadingStateChanged();
	}

	public void setOrderNotes(ImmutableList<WorkflowOrderNote> orderNotes) {
		mOrderNotes = orderNotes;
		updateLoadingState(NoteLoadingState.LOADED);
	}

	public ImmutableList<WorkflowOrderNote> getOrderNotes() {
		return mOrderNotes;
	}
	
	public void setListener(OrderNoteListViewModelListener listener) {
		mViewModelListener = listener;
	}

	public enum NoteLoadingState {
		LOADING, LOADED, ERROR
	}

	public interface OrderNoteListViewModelListener {

		// Listener that ignores all notifications, used until a real one is set
		OrderNoteListViewModelListener NULL_INSTANCE = new OrderNoteListViewModelListener() {

			@Override
			public void loadingStateChanged() {
			}

		};

		void loadingStateChanged();

	}

}
