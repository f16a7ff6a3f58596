/*
 * Builds editor text pieces, selections and content for a JavascriptHandle-backed editor, turning
 * editor positions into positions within each piece.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;

import java.util.List;

public class JavascriptEditorTextBuilder implements EditorTextBuilder {
	private final JavascriptHandle mJavaScriptHandle;
	
	public JavascriptEditorTextBuilder(JavascriptHandle javascriptHandle) {
		mJavaScriptHandle = javascriptHandle;
	}

	@Override
	public Selection buildSelection(EditorText startText, int startInContent, EditorText endText, int endInContent) {

		// Null when either end of the selection has no text piece.
		if (startText == null || endText == null) {
			return null;
		}
		// Editor-wide offsets become offsets inside each piece; e.g. offset 45 in a piece whose
		// range starts at 40 gives 5.
		int startPositionInStartEditorText = startInContent - startText.getRange().getStart(); 
		int endPositionInStartEditorText = endInContent - endText.getRange().getStart(); 
		Selection selection = new Selection(startPositionInStartEditorText , startText, endPositionInStartEditorText, endText);
		return selection;
	}

	@Override
	public EditorText buildText(String fieldNameType, int start, String content, EditorText previousEditorText, int index) {
		// The range end is inclusive, so "hello" at 40 spans 40..44, and empty content gets an end
		// equal to its start.
		int end = start + (Math.max(content.length() - 1, 0));
		EditorTextRange range = new EditorTextRange(start, end);
		// typeForString throws on a null type name and maps unknown names to Unknown.
		return new EditorTextImpl(TextType.typeForString(fieldNameType), content, range, previousEditorText, index);
	}

	@Override
	public EditorTextContent buildTextContent(Object javaScriptArray, Selection selection) {
		List editorTexts = EditorTextUtils.getListFromJavascriptArray(javaScriptArray);
		return new EditorTextContent(editorTexts,selection,mJavaScriptHandle);
	}
}
