/*
 * Base for a match-editor field shown as a combo box with a sentinel item meaning nothing chosen:
 * the field counts as changed only while another item is selected, reset returns to the sentinel,
 * and each item is drawn as text by a subclass-supplied StringRenderer. Selection changes are
 * passed on as state-change events.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingMatchEditor.MatchEditorField;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class MatchEditorDropDown extends MatchEditorField {

	private final Object SELECT_ITEM;
	private final JComboBox mComboBox;

	/**
	 * Swing sends an item event for both the deselected and the newly selected item, so one
	 * selection change fires two state-change notifications.
	 */
	private final ItemListener ITEM_LISTENER = new ItemListener() {
		@Override
		public void itemStateChanged(final ItemEvent event) {
			fireStateChanged();
		}

	};

	public MatchEditorDropDown(final Object selectItem, final StringRenderer stringRenderer, final List items) {
		super();
		SELECT_ITEM = selectItem;
		// Field initializers, including RENDERER, run after super() and before this body, so
		// RENDERER already exists when it is installed below.
		mStringRenderer = stringRenderer;

		mComboBox = new JComboBox();
		for (Object item : items) {
			mComboBox.addItem(item);
		}
		mComboBox.addItemListener(ITEM_LISTENER);
		mComboBox.setRenderer(RENDERER);
	}

	@Override
	public boolean isChanged() {
		// Compares with equals, so any item equal to the sentinel also counts as unchanged.
		return !mComboBox.getSelectedItem().equals(SELECT_ITEM);
	}

	@Override
	public void reset() {
		mComboBox.setSelectedItem(SELECT_ITEM);
	}

	@Override
	public JComponent getComponent() {
		return mComboBox;
	}

	@Override
	public Object getValue() {
		return mComboBox.getSelectedItem();
	}


	private final ListCellRenderer RENDERER = new ListCellRenderer() {
		private final DefaultListCellRenderer mDefault = new DefaultListCellRenderer();

		@Override
		public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			// Only the text handed to the default renderer is replaced; selection highlighting and
			// focus look stay standard.
			return mDefault.getListCellRendererComponent(list, mStringRenderer.toString(value), index, isSelected, cellHasFocus);
		}
	};

	StringRenderer mStringRenderer;

	public static interface StringRenderer {
		String toString(Object o);
	}
}
