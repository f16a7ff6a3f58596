/*
 * Keeps the ordered list of chat items for one conversation and tells registered ChatListeners
 * about each new item and about remote chat-state changes. Each add method builds a
 * ChatMessageListItem stamped with the local party and the current remote party, then goes through
 * addItem, which stores the item and notifies listeners synchronously on the calling thread. All
 * add methods except addItem itself first call ensureEventDispatcherThread.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Direction;
import com.syrobex.viewer.im.chat.ChatMessageListItem.Type;
import com.syrobex.viewer.im.model.ChatOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smackx.ChatState;

public class ChatHistory {
	private List items = Lists.newArrayList();
	private List listeners = Lists.newArrayList();
	/**
	 * The local identity.
	 */
	private final ChatTitleSource localParty;

	/**
	 * This may change; identifies who we're chatting with currently.
	 */
	private ChatTitleSource remoteParty;

	public ChatHistory(ChatTitleSource localId, ChatTitleSource remoteId) {
		this.localParty = localId;
		this.remoteParty = remoteId;
	}

	public void addInboundMessage(String message, Date date) {
		addMessage(message, date, Direction.Inbound);
	}

	public void addOutboundMessage(String message, Date date) {
		addMessage(message, date, Direction.Outbound);
	}

	public void setRemoteParty(ChatTitleSource remoteParty) {
		this.remoteParty = remoteParty;
	}

	/**
	 * Blank text is dropped silently, so empty inbound or outbound messages never reach the
	 * history or its listeners.
	 */
	private void addMessage(String message, Date date, Direction outbound) {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (StringCheck.isStringBlank(message)) {
			return;
		}
		// The item captures remoteParty as it is now, so a later setRemoteParty affects only items
		// added afterwards and chat-state notifications.
		addItem(new ChatMessageListItem(message, outbound, Type.Chat, localParty, remoteParty, date));
	}

	public void addDelayedMessage(String message, Date date) {
		EventQueueUtilities.ensureEventDispatcherThread();
		if (StringCheck.isStringBlank(message)) {
			return;
		}
		addItem(new ChatMessageListItem(message, Direction.Inbound, Type.Chat, localParty, remoteParty, date, true));
	}

	public void addSystemMessage(String message, Date date, Direction direction) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Unlike chat messages, system text is not checked for blank.
		addItem(new ChatMessageListItem(message, direction, Type.System, localParty, remoteParty, date));
	}

	public void addPhoneRequest(Direction direction, Date date) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// For a remote title T, an outbound request reads "<You requested T's phone number>" and
		// an inbound one "<T has requested your phone number>".
		String action = null;
		if (direction.equals(Direction.Outbound)) {
			action = "You requested " + remoteParty.getTitle() + "'s phone number";
		} else {
			action = remoteParty.getTitle() + " has requested your phone number";
		}
		addItem(new ChatMessageListItem("<" + action + ">", direction, Type.PhoneRequestAction, localParty,
				remoteParty, date));
	}

	public void addOrderActions(Direction direction, List orders, Date date) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Adds one item per order, all with the same direction and date; every element must be a
		// ChatOrder because of the cast.
		for (Iterator i = orders.iterator(); i.hasNext();) {
			ChatOrder order = (ChatOrder) i.next();
			addItem(new ChatMessageListItem(order, direction, Type.ViewOrderAction, localParty, remoteParty, date));
		}
	}

	public void addListener(ChatListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ChatListener listener) {
		listeners.remove(listener);
	}

	public List getItems() {
		return new ArrayList(items);
	}

	public void notifyChatState(ChatState state) {
		notifyChatStateChanged(state, remoteParty);
	}

	public void addItem(ChatMessageListItem item) {
		// Only the list add is synchronized; listeners are called outside the lock.
		synchronized (this) {
			items.add(item);
		}
		notifyItemAdded(item);
	}

	private void notifyItemAdded(ChatMessageListItem item) {
		// Iterating a copy lets a listener add or remove listeners during the callback without a
		// ConcurrentModificationException.
		for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
			ChatListener listener = (ChatListener) i.next();
			listener.onItemAdded(item);
		}
	}

	private void notifyChatStateChanged(ChatState state, ChatTitleSource participant) {
		for (Iterator i = new ArrayList(listeners).iterator(); i.hasNext();) {
			ChatListener listener = (ChatListener) i.next();
			listener.onChatStateChanged(state, participant);
		}
	}
}
