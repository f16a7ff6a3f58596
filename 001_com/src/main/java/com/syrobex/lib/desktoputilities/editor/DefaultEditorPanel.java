/*
 * Adapts an Editor to the EditorPanel interface by pairing it with the component to display, which
 * may surround the editor's own component with a toolbar. Each call that can raise EditorException
 * logs the error through HtmlEditorLogger and rethrows it as IllegalStateException, so callers
 * face no checked exception.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;

import javax.swing.JComponent;

public final class DefaultEditorPanel implements EditorPanel {
    /**
     * Returned by getComponent. DefaultEditorPanelFactory passes the toolbar-and-editor panel,
     * sometimes decorated, rather than the editor's bare component.
     */
    private final JComponent mEditorComponent;
    private Editor mEditor;

    public DefaultEditorPanel(Editor editor, JComponent editorComponent) {
        super();
        mEditor = editor;
        mEditorComponent = editorComponent;
    }

    /** @see EditorPanel#getComponent() */
    public JComponent getComponent() {
        return mEditorComponent;
    }

    /** @see EditorPanel#requestFocusInEditor() */
    public void requestFocusInEditor() {
        // Focus goes to the editor's own component, not mEditorComponent, so typing lands in the
        // text rather than the surrounding panel.
        mEditor.getComponent().requestFocusInWindow();
    }

    /** @see EditorPanel#dispose() */
    public void dispose() {
        mEditor.dispose();
    }

    /** @see EditorPanel#getContent() */
    public EditorContent getContent() {
        try {
            return mEditor.getContent();
        } catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while getting the content of the editor", e);
            // Keeps the EditorException as the cause, so a failed read surfaces to the caller
            // instead of returning null.
            throw new IllegalStateException(e);
        }
    }

    /** @see EditorPanel#setContent(EditorContent) */
    public void setContent(EditorContent editorContent) {
        try {
            mEditor.setContent(editorContent);
        } catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while setting the content of the editor", e);
            throw new IllegalStateException(e);
        }
    }

    /** @see EditorPanel#setEnabled(boolean) */
    public void setEnabled(boolean enabled) {
        try {
            // Only the editor is toggled; the wrapping component's setEnabled is not called from
            // here.
            mEditor.setEnabled(enabled);
        } catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while attempting to set the editor enabled = " + enabled, e);
            throw new IllegalStateException(e);
        }
    }

    /** @see EditorPanel#addEditorListener(EditorListener) */
    public void addEditorListener(EditorListener editorListener) {
        mEditor.addEditorListener(editorListener);
    }

    /** @see EditorPanel#isDirty() */
    public boolean isDirty() {
        try {
            return mEditor.isDirty();
        } catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while checking if the editor is dirty.", e);
            throw new IllegalStateException(e);
        }
    }

    /** @see EditorPanel#isDocumentEmpty() */
    public boolean isDocumentEmpty() {
        try {
            return mEditor.isDocumentEmpty();
        } catch (EditorException e) {
            HtmlEditorLogger.printException("Unexpected error while checking if the editor document is empty.", e);
            throw new IllegalStateException(e);
        }
    }
}
