/*
 * Reacts to clicked links in the chat pane, parses order URLs and hands the resulting ChatOrder to
 * the owner's chat session.
 */
package com.syrobex.viewer.im.chat;

import MelvaVo.MelvaVoUrls;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.model.ChatOrder;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Open orders via URLs embedded in chat text.
 */
class ChatOrderLinkListener implements HyperlinkListener {

	final ChatPanel owner;

	ChatOrderLinkListener(ChatPanel owner) {
		this.owner = owner;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only clicks count; hover enter and exit events are ignored.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = event.getURL();
			// Links without a URL, or whose URL is not an open-order URL, are ignored.
			if (url == null) {
				return;
			}
			if (!MelvaVoUrls.isOpenUrl(url)) {
				return;
			}
			try {
				ChatOrder order = MelvaVoUrls.parseOrderUrl(url);
				DebugManager.getDefault().printTrace("Opening chat order hyperlink: " + url.toString());
				owner.chatSession.onChanged(order);
			} catch (MalformedURLException ex) {
				DebugManager.getDefault().printException("Cannot open order: error parsing URL " + url, ex);
			}
		}
	}
}
