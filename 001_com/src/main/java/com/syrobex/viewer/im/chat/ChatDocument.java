/*
 * HTML document that adds markup at its end by parsing it through the owning editor kit.
 */
package com.syrobex.viewer.im.chat;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;

class ChatDocument extends HTMLDocument {
	private final ChatEditorKit editorKit;

	public ChatDocument(StyleSheet styles, ChatEditorKit editorKit) {
		super(styles);
		this.editorKit = editorKit;
	}

	public void insertHtml(String html) throws IOException, BadLocationException {
		StringReader reader = new StringReader(html);
		// Reading at getLength() inserts after all existing content, so each call appends.
		editorKit.read(reader, this, getLength());
	}
}
