/*
 * Serves as the single chat session for one remote user, hiding which of the user's channels
 * carries the traffic. Outgoing requests are queued as actions and dispatched at once when a
 * channel is available, otherwise held until the owner adds a channel; incoming events from the
 * channels are passed to the registered listeners. The owning channel group supplies the
 * destinations: every enabled resource channel, or the bare-address fallback channel when none is
 * enabled.
 */
package com.syrobex.viewer.im.model;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.xmpp.ChatChannel;
import com.syrobex.viewer.im.xmpp.ChatListener;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;

/**
 * This class is responsible for storing events from the RemoteUserChannels and queuing outgoing message requests if
 * we have not yet found a channel to use.
 */
class ChatBuffer implements ChatSession{
	private final RemoteUserChannels manager;
	private final String remoteJid;
	/**
	 * Actions still waiting for a destination, in call order; each successful dispatch empties the
	 * whole queue.
	 */
	private final List<ChatAction> pendingActions = Lists.newLinkedList();
	private final List<ChatListener> listeners = Lists.newArrayList();

	public ChatBuffer(String remoteJid, RemoteUserChannels manager) {
		this.remoteJid = remoteJid;
		this.manager = manager;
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
	public void setThreadId(String threadId) {
		// The thread id is queued as a text action, so it goes out with sendText on each
		// destination channel.
		pendingActions.add(createTextAction(threadId));
		dispatchPending();
	}

	@Override
	public void setChatState(ChatState state) {
		pendingActions.add(createChatStateAction(state));
		dispatchPending();
	}

	@Override
	public void sendMessage(MessageSupplier supplier) {
		pendingActions.add(createMessageAction(supplier));
		dispatchPending();
	}

	// --------------------------------- Methods ------------------------------------------------

	void reset() {
		// Queued actions are discarded, not sent, and listeners must be registered again
		// afterwards.
		pendingActions.clear();
		listeners.clear();
	}

	void notifyMessageReceived(Message message) {
		// Iterating a copy lets a listener add or remove listeners while it is being notified.
		for (ChatListener listener : Lists.newArrayList(listeners)) {
			listener.onMessage(message);
		}
	}

	void notifyChatState(ChatState state) {
		for (ChatListener listener : Lists.newArrayList(listeners)) {
			listener.onChatState(state);
		}
	}
	
	void notifyError(int code, String message) {
		for (ChatListener listener : Lists.newArrayList(listeners)) {
			listener.onError(code, message);
		}
	}
	
	void notifyMessageSent(Message message) {
		for (ChatListener listener : Lists.newArrayList(listeners)) {
			listener.onSentMessage(message);
		}
	}
	
	void dispatchPending() {
		// The queue and listener lists are plain collections with no locking, so every dispatch
		// must happen on this one thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		
		ChatChannel fallbackChannel = manager.getFallbackChannel();
		List<ChatChannel> channels = manager.enabledChannels();
		List<ChatChannel> destinationChannels = Lists.newLinkedList();
		// Example: with two enabled resource channels each gets every action; with none enabled
		// but a bare-address channel present, only that fallback gets them.
		if (channels.isEmpty() && fallbackChannel != null) {
			destinationChannels.add(fallbackChannel);
		} else {
			destinationChannels.addAll(channels);
		}
		
		// Without a destination the actions stay queued until the owner dispatches again after
		// adding a channel.
		if (destinationChannels.isEmpty()) {
			DebugManager.getDefault().printWarning("Delaying dispatching for " + remoteJid);
			return;
		}
		
		// Copying and clearing first means any request made during delivery lands in a fresh queue
		// instead of altering the batch being delivered.
		List<ChatAction> actions = Lists.newLinkedList(pendingActions);
		pendingActions.clear();

		// Channels form the outer loop, so each channel receives the whole batch in queue order.
		for (ChatChannel channel : destinationChannels) {
			for (ChatAction action : actions) {
				action.deliverTo(channel);
			}
		}
	}

	private ChatAction createMessageAction(MessageSupplier envelope) {
		return new MessageAction(this, envelope);
	}

	private ChatAction createChatStateAction(ChatState state) {
		return new ChatStateAction(this, state);
	}

	private ChatAction createTextAction(String threadId) {
		return new TextAction(this, threadId);
	}



	/**
	 * Shared by text and message actions to log the body with the destination address and thread.
	 */
	static void logSend(ChatChannel channel, String body) {
		DebugManager.getDefault().printDebug("Sending message " + body + " to " + channel.getRemoteUser().getJid() + " using thread: " + channel.getThreadId());
	}

}
