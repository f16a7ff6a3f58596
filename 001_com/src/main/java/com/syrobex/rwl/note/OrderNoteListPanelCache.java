/*
 * Keeps one note-list panel per accession number. On the first request it builds the view model,
 * presenter and view together and starts that order's note query. Later requests return the same
 * panel without querying again. clear cancels every cached presenter's pending queries before
 * dropping all panels, so the next request rebuilds and queries again.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.Maps;
import com.syrobex.rwl.dataservice.NoteService;

import java.util.Map;

import javax.swing.JComponent;

public class OrderNoteListPanelCache {

	private final NoteService mNoteService;
	private final Map<String, OrderNoteListPanel> mNotePanelCache = Maps.newHashMap();

	public OrderNoteListPanelCache(NoteService noteService) {
		mNoteService = noteService;
	}

	public OrderNoteListPanel getNotePanel(String accessionNumber) {
		OrderNoteListPanel notePanel = mNotePanelCache.get(accessionNumber);
		if (notePanel != null) {
			return notePanel;
		}
		// The query starts only after the view exists. Its listener is already registered, so it
		// sees the switch to the loading state.
		notePanel = createNotePanel(accessionNumber);
		mNotePanelCache.put(accessionNumber, notePanel);

		OrderNoteListPresenter notePresenter = notePanel.getPresenter();
		notePresenter.queryOrderNotes();

		return notePanel;
	}

	private OrderNoteListPanel createNotePanel(String accessionNumber) {
		OrderNoteListViewModel noteViewModel = new OrderNoteListViewModel();
		OrderNoteListPresenter notePresenter = new OrderNoteListPresenter(mNoteService, noteViewModel, accessionNumber);
		OrderNoteListView noteView = new OrderNoteListView(noteViewModel);
		return new OrderNoteListPanel(notePresenter, noteView.getComponent());
	}

	public void clear() {
		cancelAllTasks();
		mNotePanelCache.clear();
	}

	private void cancelAllTasks() {
		// Cancelling must happen before the map is cleared, because once the panels are gone their
		// presenters can no longer be reached.
		for (OrderNoteListPanel panel : mNotePanelCache.values()) {
			panel.getPresenter().cancelQueryTasks();
		}
	}

	/**
	 * Pairs a presenter with its view's Swing component, so callers can refresh the list and also
	 * place it on screen.
	 */
	public static class OrderNoteListPanel {

		private final OrderNoteListPresenter mPresenter;
		private final JComponent mComponent;

		public OrderNoteListPanel(OrderNoteListPresenter presenter, JComponent component) {
			mPresenter = presenter;
			mComponent = component;
		}

		public OrderNoteListPresenter getPresenter() {
			return mPresenter;
		}

		public JComponent getComponent() {
			return mComponent;
		}

	}

}
