/*
 * Default runnable for commands built without one. It ignores the key event and returns whatever
 * the skin's handleCommand reports for the command it holds.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import javafx.scene.input.KeyEvent;

class SimpleEditorCommandRunnable extends EditorCommandRunnable.AbstractEditorCommandRunnable {

	private final EditorCommand mCommand;

	public SimpleEditorCommandRunnable( EditorCommand aCommand ) {
		super( true );
		mCommand = aCommand;
	}

	@Override
	public boolean run( CustomHtmlEditorSkin aEditorSkin, KeyEvent aEvent ) {
		return aEditorSkin.handleCommand( mCommand );
	}
}
