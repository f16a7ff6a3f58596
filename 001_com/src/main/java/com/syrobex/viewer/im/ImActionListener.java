package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.ChatSession;
import com.syrobex.viewer.im.model.RosterEventListener;
import com.syrobex.viewer.im.model.RosterItem;

/**
 * Routes chat router events to the chat window manager and the unread notifier.
 */
class ImActionListener implements RosterEventListener {

	final ImController controller;

	ImActionListener(ImController controller2) {
		this.controller = controller2;
	}

	@Override
	public void onChatOpened(String address, ChatSession chatSession) {
		controller.chatManager.openConversation(chatSession, address);
	}

	@Override
	public void onChatClosed(String address) {
		// Sent once a chat the user opened is ready: it is focused and marked read.
		controller.messageNotifier.markRead(address);
	}

	@Override
	public void onChatRemoved(String address) {
		// Sent for each message received: the notifier counts it unread and announces it.
		controller.messageNotifier.handleIncomingMessage(address);
	}

	@Override
	public void onEntryChanged(RosterItem user) {
		controller.chatManager.updateEntry(user);
	}
}
