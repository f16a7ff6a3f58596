/*
 * Callback that, on each execute, sets the dialog manager's OK-enabled state from whether the
 * inner editor is currently valid.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

class ViewEditorApplyAction implements ViewEditorAction {

	final ViewEditor editor;

	ViewEditorApplyAction(ViewEditor editor) {
		this.editor = editor;
	}

	@Override
	public void execute() {
		editor.manager.setOkEnabled(editor.editor.isValid());
	}
}
