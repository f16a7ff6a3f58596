/*
 * Editor panel that can also be given read-only report content as a string.
 */
package com.syrobex.lib.desktoputilities.editor;

public interface AddendumEditorPanel extends EditorPanel {

    public void setReadOnlyReportContent(final String content);
}
