/*
 * Formats editor HTML: formatHtmlForLogging makes the raw content XSL-safe, parses it into a DOM
 * and pretty-prints it with the Xerces serializer, returning the converted text unformatted if
 * parsing or serializing throws. stripNewLines drops line breaks from a string.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.utils;

import XmlUtilities.XmlUtilities;

import com.syrobex.lib.desktoputilities.editor.converter.EditorContentXslConverterUtils;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.StringWriter;

import org.w3c.dom.Document;

public class HtmlEditorUtilities {

	public static final String SECTION_CANNOT_BE_EDITED_MESSAGE = "The Sections of the template cannot be edited. They are defined in the document model.";
	
	/**
	 * Matches each \n or \r on its own, so "a\r\nb" becomes "ab".
	 */
	private static final String NEW_LINE_REGEX = "(\\n|\\r)";

	private HtmlEditorUtilities() {
		// Prevent instantiation
	}

	public static String formatHtmlForLogging(String editorRawContent) {
		try {
			// Reassigned so that if a later step fails, the fallback return gives the XSL-safe
			// text rather than the raw input.
			editorRawContent = formatEditorRawContent(editorRawContent);
			final Document document = XmlUtilities.createDom(editorRawContent);
			final OutputFormat format = new OutputFormat(document);
			// Wraps lines at 65 characters and indents nested elements by 2 spaces.
			format.setLineWidth(65);
			format.setIndenting(true);
			format.setIndent(2);
			
			final StringWriter out = new StringWriter();
			final XMLSerializer serializer = new XMLSerializer(out, format);
			serializer.serialize(document);
			String content = out.toString();
			return content;
		} catch (final Exception exception) {
			HtmlEditorLogger.printException("failed to format editor content, returning unformatted xml",  exception);
		}
		return editorRawContent;
	}
	
	public static String formatEditorRawContent(String content) {
		HtmlEditorLogger.printDebug("formatting raw editor html: " + content);
		return EditorContentXslConverterUtils.makeXslSafe(content);
	}
	
	public static String stripNewLines(final String text) {
		return text.replaceAll(NEW_LINE_REGEX, "");
	}
	
}
