/*
 * Read-only text pane that shows a ChatHistory as HTML, rendering each new item and chat state
 * through the ChatMessageHandler into its own ChatEditorKit document.
 */
package com.syrobex.viewer.im.chat;

import MelvaVo.ChatMessageHandler;
import MelvaVo.MelvaVoUrls;

import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;

/**
 * 
 * Displays the HTML chat content as well ChatState notifications.
 * 
 * 
 */
public class ChatTextPane extends JTextPane {

	static {
		MelvaVoUrls.installUrlHandler();
	}
	private final ChatHistory history;
	final ChatMessageHandler renderer;
	private final ChatEditorKit editorKit;

	public ChatTextPane(ChatHistory history, ChatMessageHandler renderer) {
		this.history = history;
		this.renderer = renderer;
		editorKit = new ChatEditorKit();
		setEditorKit(editorKit);
		setEditable(false);
		((DefaultCaret) getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		this.history.addListener(new ChatTextPaneListener(this));
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// The superclass constructor calls updateUI before history is assigned, so the replay is
		// skipped then; later look-and-feel updates clear the pane and re-render every stored
		// item.
		if (history == null) {
			return;
		}
		setText("");
		for (Iterator i = history.getItems().iterator(); i.hasNext();) {
			ChatMessageListItem item = (ChatMessageListItem) i.next();
			renderer.handleMessage(item, this);
		}
	}

	public void appendHtml(String html) {
		editorKit.appendText(html);
	}

	public void scrollToBottom() {
		scrollRectToVisible(new Rectangle(0, getHeight(), 1, 1));
	}
}
