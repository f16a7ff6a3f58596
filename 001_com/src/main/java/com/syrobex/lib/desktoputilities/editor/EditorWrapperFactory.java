/*
 * Creates EditorWrapper instances; creation may fail with EditorException.
 */
package com.syrobex.lib.desktoputilities.editor;

public interface EditorWrapperFactory {
	public EditorWrapper createEditorWrapper() throws EditorException;

}
