package com.syrobex.viewer.im.chat;

import com.syrobex.viewer.im.xmpp.ConnectionLifecycle;

import org.jivesoftware.smackx.ChatState;

/**
 * If the local user starts typing we can relay changes to the remote; this
 * listener is responsible for sending those notifications.
 * 
 */
class ComposingStateListener implements ConnectionLifecycle {

	/**
	 * start marks the local user as composing and stop marks them as paused.
	 */
	final ChatPanel owner;

	ComposingStateListener(ChatPanel owner) {
		this.owner = owner;
	}

	@Override
	public void start() {
		owner.sendChatState(ChatState.composing);
	}

	@Override
	public void stop() {
		owner.sendChatState(ChatState.paused);
	}

}
