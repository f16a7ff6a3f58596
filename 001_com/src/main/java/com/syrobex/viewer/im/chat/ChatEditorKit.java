/*
 * Editor kit that creates one cached ChatDocument and appends HTML to it; the document must exist
 * before appendText is called.
 */
package com.syrobex.viewer.im.chat;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Maintains a single document per editor kit.
 * Adding content is done via {@link #appendText(String)}.
 */
public class ChatEditorKit extends HTMLEditorKit {
	private ChatDocument document;

	public void appendText(String html) {

		try {
			document.insertHtml(html);
		} catch (IOException e) {
			// Errors are only printed; the caller gets no exception.
			e.printStackTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Document createDefaultDocument() {
		if (document != null) {
			return document;
		}
		StyleSheet styles = getStyleSheet();
		// Layering a new sheet over the kit's sheet keeps style changes made through the document
		// off the kit's own sheet.
		StyleSheet ss = new StyleSheet();

		ss.addStyleSheet(styles);

		document = new ChatDocument(ss, this);
		Parser parser = getParser();
		document.setParser(parser);
		document.setAsynchronousLoadPriority(4);
		document.setTokenThreshold(100);
		return document;
	}	
}
