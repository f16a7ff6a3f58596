/*
 * Builds editor wrappers: each call creates a fresh TextEditor and wraps it through
 * DefaultEditorWrapper together with MultiModalEditorActions bound to that same editor instance.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.editor.DefaultEditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.EditorWrapperFactory;

public class MultiModalTextEditorWrapperFactory
    implements EditorWrapperFactory
{
  @Override
  public EditorWrapper createEditorWrapper()
    throws EditorException
  {
    TextEditor textEditor = new TextEditor();

    return DefaultEditorWrapper.createEditorWrapper(textEditor, new MultiModalEditorActions(textEditor));
  }

}
