/*
 * Callbacks an Editor sends to registered listeners for key presses, cursor moves, context menu
 * clicks, pastes and content changes.
 */
package com.syrobex.lib.desktoputilities.editor;

import javax.swing.KeyStroke;

public interface EditorListener {
	void keyPressed(KeyStroke keyStroke);

	void cursorMoved();

	void onContextMenuItemClicked(String menuId);

	void onAfterPaste(TextRange range);

	void onContentChanged();
}
