/*
 * Binds one Smack chat to the local and remote roster users and fans its traffic out to
 * ChatListener objects on the Swing event thread. Incoming and error messages arrive through
 * listeners added to the chat, while messages the local user sends to the remote user are caught
 * by a packet listener registered on the router with a matching filter. Each event becomes a small
 * Runnable queued with invokeLater, which reads a copy of the listener list when it runs. close
 * undoes the registrations made in the constructor.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.filter.ToContainsFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

import com.syrobex.viewer.im.model.RosterUser;

class ChatSessionImpl implements ChatChannel {

	private final Chat chat;
	private final ChatConnection router;
	private final PacketListener packetListener;
	private final List<ChatListener> listeners = new ArrayList<ChatListener>();
	private final RosterUser localUser;
	private final RosterUser remoteUser;
	private final MessageListener messageListener;
	private final MessageListener auxiliaryListener;
	private final MessageListener errorListener;

	public ChatSessionImpl(Chat chat, ChatConnection router, RosterUser localUser, RosterUser remoteUser) {
		this.chat = chat;
		this.router = router;
		this.localUser = localUser;
		this.remoteUser = remoteUser;
		this.packetListener = createPacketListener();
		this.messageListener = createMessageListener();
		this.auxiliaryListener = createAuxiliaryListener();
		this.errorListener = createErrorListener();

		// The filter admits only Message packets from the local JID to the remote JID, so the
		// forwarder's cast to Message holds.
		this.router.addPacketListener(packetListener, createFilter());
		this.chat.addMessageListener(messageListener);
		this.chat.addMessageListener(auxiliaryListener);
		this.chat.addMessageListener(errorListener);
	}

	public RosterUser getLocalUser() {
		return localUser;
	}

	@Override
	public String getThreadId() {
		return chat.getThreadID();
	}

	@Override
	public RosterUser getRemoteUser() {
		return remoteUser;
	}

	@Override
	public void addListener(ChatListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ChatListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void sendChatState(ChatState newState) {
		router.sendChatState(newState, chat);
	}

	@Override
	public void close() {
		// Clearing first means dispatch tasks already queued but not yet run find no listeners and
		// deliver nothing.
		listeners.clear();
		router.removePacketListener(packetListener);
		chat.removeMessageListener(messageListener);
		chat.removeMessageListener(auxiliaryListener);
		chat.removeMessageListener(errorListener);
	}

	@Override
	public void sendText(String message) {
		// Blank or whitespace-only text is dropped without sending; a null argument throws
		// NullPointerException here.
		if (message.trim().isEmpty()) {
			return;
		}

		Message packet = new Message(chat.getParticipant());
		packet.setBody(message);
		sendMessage(packet);
	}

	@Override
	public void sendMessage(Message packet) {
		// The recipient is always reset to the chat participant, replacing any address the caller
		// set.
		packet.setTo(chat.getParticipant());
		Viewer.Util.Log.debug("Sending chat msg [" + packet.getBody() + "] to " +packet.getTo());
		router.sendMessage(packet, chat);
	}

	private PacketFilter createFilter() {
		AndFilter filter = new AndFilter();
		filter.addFilter(new PacketTypeFilter(Message.class));
		filter.addFilter(new FromContainsFilter(localUser.getJidAddress()));
		filter.addFilter(new ToContainsFilter(remoteUser.getJidAddress()));
		return filter;
	}

	private PacketListener createPacketListener() {
		return new PacketForwarder(this);
	}

	/**
	 * invokeLater defers delivery to the event dispatch thread, so listeners run there, and only
	 * after this call returns.
	 */
	void dispatchMessage(Message message) {
		SwingUtilities.invokeLater(new MessageDispatchTask(this, message));
	}

	final void dispatchSentMessage(Message message) {
		SwingUtilities.invokeLater(new SentMessageDispatchTask(this, message));
	}

	void dispatchChatState(ChatState chatState) {
		SwingUtilities.invokeLater(new ChatStateDispatchTask(this, chatState));
	}

	final void dispatchError(int code, String message) {
		SwingUtilities.invokeLater(new ErrorDispatchTask(this, code, message));
	}

	final List<ChatListener> getListeners() {
		// Tasks iterate this snapshot, so a listener may add or remove listeners during a callback
		// without disturbing the loop.
		return ImmutableList.copyOf(listeners);
	}

	private MessageListener createMessageListener() {
		return new IncomingMessageListener(this);
	}

	private MessageListener createAuxiliaryListener() {
		return new AuxiliaryMessageListener(this);
	}

	private MessageListener createErrorListener() {
		return new ErrorMessageListener(this);
	}
}
