/*
 * Logs editor content for debugging and turns report templates and quick texts into EditorContent
 * according to their content type.
 */
package com.syrobex.lib.desktoputilities.editor;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorUtilities;
import com.syrobex.lib.logging.DebugUtilities;

public class EditorContentUtilities {

	public static void printDebugContent(String messagePrefix, String content) {
		// Blank content and disabled debug output both return before any formatting work is done.
		if (StringCheck.isStringBlank(content)) {
			return;
		}
		if (!DebugUtilities.canPrintDebug()) {
			return;
		}
		String printString = content;
		try {
			// If formatting throws, the unformatted content is logged instead.
			printString = HtmlEditorUtilities.formatHtmlForLogging(content);
		} catch (Exception e) {
			// Use content
		}
		DebugUtilities.printDebug(messagePrefix + printString);
	}

	public static EditorContent createContent(MultiMethodReportTemplate template) {
		// A null template throws NullPointerException here.
		return createContent(template.getContentType(), template.getContent());
	}

	public static EditorContent createContent(QuickText quicktext) {
		return createContent(quicktext.getContentType(), quicktext.getContent());
	}

	private static EditorContent createContent(ContentType contentType, String content) {
		// Only ContentType.CDS produces CDA content; a null or any other type falls back to IMS
		// HTML.
		if (contentType != null && contentType.equals(ContentType.CDS)) {
			return EditorContent.newCdaContent(content);
		} else {
			return EditorContent.newImsHtmlContent(content);
		}
	}

}
