/*
 * Adapts an Editor to the EditorWrapper interface by looking up Swing actions by name in a
 * supplied AbstractEditorActions object. It also runs the action mapped to each key stroke the
 * editor reports. The constructor registers a key listener with the editor, so shortcut handling
 * starts as soon as the wrapper exists, and the wrapper and the listener share the same actions
 * object. TextSize and TextSizeEvent carry a zoom percentage for text-size changes.
 */
package com.syrobex.lib.desktoputilities.editor;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class DefaultEditorWrapper implements EditorWrapper {
	/**
	 * Shared with the key listener created below, which reads its shortcut map on every key press.
	 */
	final AbstractEditorActions mEditorActions;
	private final Editor mEditor;

	/**
	 * Registers the key listener during construction, so shortcut handling needs no further setup
	 * call.
	 */
	public DefaultEditorWrapper(Editor editor, AbstractEditorActions editorActions) {
		mEditor = editor;
		mEditorActions = editorActions;
		EditorListener listener = createEditorListener();
		mEditor.addEditorListener(listener);
	}

	@Override
	public Editor getEditor() {
		return mEditor;
	}

	@Override
	public void setEnabled(boolean enabled) throws EditorException {
		// The editor is switched first; if it throws EditorException, the actions map is left
		// unchanged.
		mEditor.setEnabled(enabled);
		mEditorActions.setEnabledOnActionMap(enabled);
	}

	@Override
	public Action getBoldAction() {
		// Each getter looks up its action by a fixed name. That name must match the one used in
		// the actions object exactly, including case and spaces such as "Previous Field".
		return mEditorActions.getAction("Bold");
	}

	@Override
	public Action getItalicAction() {
		return mEditorActions.getAction("Italic");
	}

	@Override
	public Action getUnderlineAction() {
		return mEditorActions.getAction("Underline");
	}

	@Override
	public Action getListAction() {
		return mEditorActions.getAction("List");
	}

	@Override
	public Action getAddSectionAction() {
		return mEditorActions.getAction("Section");
	}

	@Override
	public Action getAddSubSectionAction() {
		return mEditorActions.getAction("Subsection");
	}

	@Override
	public Action getTableAction() {
		return mEditorActions.getAction("Table");
	}

	@Override
	public Action getPreviousFieldAction() {
		return mEditorActions.getAction("Previous Field");
	}

	@Override
	public Action getNextFieldAction() {
		return mEditorActions.getAction("Next Field");
	}

	@Override
	public Action getPreviousSectionAction() {
		return mEditorActions.getAction("Previous Section");
	}

	@Override
	public Action getNextSectionAction() {
		return mEditorActions.getAction("Next Section");
	}

	@Override
	public Action getTextSizeAction() {
		return mEditorActions.getAction("Text size");
	}

	@Override
	public Action getUndoAction() {
		return mEditorActions.getAction("Undo");
	}

	@Override
	public Action getRedoAction() {
		return mEditorActions.getAction("Redo");
	}

	@Override
	public Action getEnableAutoSpellCheckAction() {
		return mEditorActions.getAction("Spell Checking");
	}

	@Override
	public Action getInsertCustomFieldAction() {
		return mEditorActions.getAction("Insert Custom Field");
	}

	private EditorListener createEditorListener() {
		return new EditorListenerAdapter() {
			@Override
			public void keyPressed(KeyStroke keyStroke) {
				EventQueueUtilities.ensureEventDispatcherThread();
				// Map.get yields null for a key stroke with no mapped entry, and executeAction
				// ignores a null action.
				Action action = (Action) mEditorActions.getShortcutMap().get(keyStroke);
				executeAction(action);
			}
		};
	}

	/**
	 * Actions run with a null ActionEvent, so any action bound to a shortcut must not read its
	 * event argument.
	 */
	final void executeAction(Action a) {
		if (a == null) {
			return;
		}
		a.actionPerformed(null);
	}

	public static EditorWrapper createEditorWrapper(Editor editor, AbstractEditorActions editorActions) {
		DefaultEditorWrapper editorListener = new DefaultEditorWrapper(editor, editorActions);
		return editorListener;
	}

	public static class TextSize {
		/**
		 * Stored as given with no range check; for example, 150 displays as "150%".
		 */
		private final int mZoomPercentage;

		public TextSize(int zoomPercentage) {
			mZoomPercentage = zoomPercentage;
		}

		public String getDisplayString() {
			return getPercentage() + "%";
		}

		public int getPercentage() {
			return mZoomPercentage;
		}
	}

	/**
	 * An ActionEvent carrying a TextSize, with a fixed event id and the command string
	 * "TextSizeEvent".
	 */
	public static class TextSizeEvent extends ActionEvent {
		public static final int TEXT_SIZE_EVENT_ID = 1337;

		private final TextSize mTextSize;

		public TextSizeEvent(Object source, TextSize textSize) {
			super(source, TEXT_SIZE_EVENT_ID, "TextSizeEvent");
			mTextSize = textSize;
		}

		public TextSize getTextSize() {
			return mTextSize;
		}
	}

}
