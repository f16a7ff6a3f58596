/*
 * Contract for a Swing panel that hosts an editor, exposing its component, focus, content, enabled
 * and dirty state, and listener registration.
 */
package com.syrobex.lib.desktoputilities.editor;

import javax.swing.JComponent;

public interface EditorPanel {
	JComponent getComponent();

	void requestFocusInEditor();

	void dispose();

	EditorContent getContent();

	void setContent(EditorContent content);

	void setEnabled(boolean enabled);

	void addEditorListener(EditorListener listener);

	boolean isDirty();

	boolean isDocumentEmpty();

	/**
	 * Builds the toolbar component for a panel from the wrapper's actions.
	 */
	public interface ToolbarFactory {
		JComponent createToolbar(EditorWrapper editor);
	}

}
