/*
 * Adapts a ViewEditor to DialogActionHandler: each call reads the inner editor afresh, so every
 * result reflects its state at the moment the dialog asks.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import com.syrobex.viewer.layout.protocol.OverrideViewDescription;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.manager.DialogActionHandler;

class ViewEditorProtocolSource implements DialogActionHandler {

	final ViewEditor editor;

	ViewEditorProtocolSource(ViewEditor editor) {
		this.editor = editor;
	}

	@Override
	public ProtocolItem2 getOkResult() {
		return editor.editor.buildProtocol();
	}

	@Override
	public ProtocolItem2 getDefaultResult() {
		// Builds a new protocol through getOkResult and passes it to
		// OverrideViewDescription.copyOf, so the editor state is read a second time.
		return OverrideViewDescription.copyOf(getOkResult());
	}

	@Override
	public boolean hasUnsavedChanges() {
		return editor.editor.hasChanges();
	}
}
