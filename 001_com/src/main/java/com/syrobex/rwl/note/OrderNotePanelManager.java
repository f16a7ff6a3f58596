/*
 * Assembles the notes area for an order: a new-note editor on top when the session allows note
 * creation, and the cached note list below it. Editors are cached here per accession number, while
 * lists are cached in OrderNoteListPanelCache. When an editor reports an added note, the matching
 * list is queried again. reset drops only the lists, while confirmClosing collects closing
 * metadata from every editor still cached.
 */
package com.syrobex.rwl.note;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.note.NewOrderNotePresenter.NewOrderNotePresenterListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class OrderNotePanelManager {

	private final NoteService mNoteService;
	private boolean mAllowNoteCreation;
	final OrderNoteListPanelCache mNoteListPanelCache;
	private final Map<String, NewOrderNotePanel> mNewNotePanelCache = Maps.newHashMap();

	public OrderNotePanelManager(NoteService noteService, boolean allowNoteCreation) {
		mNoteService = noteService;
		mNoteListPanelCache = new OrderNoteListPanelCache(mNoteService);
		mAllowNoteCreation = allowNoteCreation;
	}

	public JComponent getNotePanel(String accessionNumber, String referenceInstanceUid) {
		// A fresh wrapper is built on every call, but the editor and list it holds are the cached
		// ones. Swing moves those same components into the newest wrapper, taking them out of any
		// earlier one.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagBuilder constraintBuilder = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0d, 0.0d);

		if (mAllowNoteCreation) {
			// The editor sits in row 0 with a 10-pixel gap below. The list goes in row 2, so it
			// lies under the editor, or fills the panel alone when there is no editor.
			panel.add(getNewNotePanel(accessionNumber, referenceInstanceUid).getComponent(), constraintBuilder.setLocation(0, 0).setFill(GridBagConstraints.BOTH, 1.0d, 1.0d)
					.setInsets(0, 0, 10, 0).getConstraints());
		}
		panel.add(mNoteListPanelCache.getNotePanel(accessionNumber).getComponent(), constraintBuilder.setLocation(0, 2).setFill(GridBagConstraints.BOTH, 1.0d, 1.0d)
				.getConstraints());
		return panel;
	}

	private NewOrderNotePanel getNewNotePanel(String accessionNumber, String referenceInstanceUid) {
		// The cache is keyed only by accession number. A later call for the same order with a
		// different reference instance UID gets the editor built with the first UID.
		NewOrderNotePanel newNotePanel = mNewNotePanelCache.get(accessionNumber);
		if (newNotePanel != null) {
			return newNotePanel;
		}
		newNotePanel = createNewNotePanel(accessionNumber, referenceInstanceUid);
		mNewNotePanelCache.put(accessionNumber, newNotePanel);
		return newNotePanel;
	}

	private NewOrderNotePanel createNewNotePanel(String accessionNumber, String referenceInstanceUid) {
		NewOrderNoteViewModel noteViewModel = new NewOrderNoteViewModel();
		// The listener links the editor back to the list cache, so adding a note refreshes the
		// list.
		NewOrderNotePresenterListener presenterListener = createNewOrderNotePresenterListener();
		NewOrderNotePresenter notePresenter = new NewOrderNotePresenter(mNoteService, noteViewModel, accessionNumber, referenceInstanceUid, presenterListener);
		NewOrderNoteView noteView = new NewOrderNoteView(noteViewModel, notePresenter);
		return new NewOrderNotePanel(notePresenter, noteView.getComponent());
	}

	private NewOrderNotePresenterListener createNewOrderNotePresenterListener() {
		return new NewOrderNotePresenterListener() {

			@Override
			public void orderNoteAdded(String accessionNumber) {
				// Going through the cache builds the list if it is not cached yet. That build
				// already starts one query, which this second query then cancels and replaces.
				OrderNoteListPresenter presenter = mNoteListPanelCache.getNotePanel(accessionNumber).getPresenter();
				presenter.queryOrderNotes();
			}

		};
	}

	public void reset() {
		// The editor cache is not cleared, so editors survive a reset and confirmClosing still
		// sees them.
		mNoteListPanelCache.clear();
	}

	public ImmutableList confirmClosing() {
		// Editors whose presenter returns an absent Optional add nothing. Results follow the
		// HashMap's iteration order, which is unspecified.
		ImmutableList.Builder<Object> resultBuilder = ImmutableList.builder();
		for (NewOrderNotePanel panel : mNewNotePanelCache.values()) {
			Optional<?> closingMetadata = panel.getPresenter().getClosingMetadata();
			if (closingMetadata.isPresent()) {
				resultBuilder.add(closingMetadata.get());
			}
		}
		return resultBuilder.build();
	}

	/**
	 * Pairs an editor's presenter, which supplies the closing metadata, with its view component.
	 */
	public static class NewOrderNotePanel {

		private final NewOrderNotePresenter mPresenter;
		private final JComponent mComponent;

		public NewOrderNotePanel(NewOrderNotePresenter presenter, JComponent component) {
			mPresenter = presenter;
			mComponent = component;
		}

		public NewOrderNotePresenter getPresenter() {
			return mPresenter;
		}

		public JComponent getComponent() {
			return mComponent;
		}

	}

}
