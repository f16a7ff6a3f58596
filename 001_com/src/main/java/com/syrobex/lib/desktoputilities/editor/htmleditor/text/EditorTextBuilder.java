/*
 * Factory for editor text pieces, for content built from a JavaScript array, and for selections
 * spanning two pieces.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

public interface EditorTextBuilder {
	EditorText buildText(String type, int startPosition, String content, EditorText previousEditorText, int index);
	EditorTextContent buildTextContent(Object javascriptArray, Selection selection);
	Selection buildSelection(EditorText startText, int zeroBasedIndexInEditorStart, EditorText endText, int zeroBasedIndexInEditorEnd);
}
