/*
 * Gives every EditorListener callback an empty body, so subclasses override only what they need,
 * as DefaultEditorWrapper does for keyPressed.
 */
package com.syrobex.lib.desktoputilities.editor;

import javax.swing.KeyStroke;

public class EditorListenerAdapter implements EditorListener {

	@Override
	public void keyPressed(KeyStroke keyStroke) {
	}

	@Override
	public void cursorMoved() {
	}

	@Override
	public void onContextMenuItemClicked(String menuId) {
	}

	@Override
	public void onAfterPaste(TextRange range) {
	}

	@Override
	public void onContentChanged() {
	}

}
