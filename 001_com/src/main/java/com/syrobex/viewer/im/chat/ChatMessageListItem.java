/*
 * Immutable record of one chat-history entry: its content, kind, direction, time, delay flag and
 * the local and remote title sources it was created with.
 */
package com.syrobex.viewer.im.chat;

import java.util.Date;

public class ChatMessageListItem {
	/**
	 * When built by ChatHistory, a String for Chat, System and PhoneRequestAction items and a
	 * ChatOrder for ViewOrderAction items.
	 */
	private final Object content;
	private final Type type;
	private final Date date;
	private final Direction direction;
	private final ChatTitleSource remote;
	private final ChatTitleSource local;
	/**
	 * True for messages added through ChatHistory.addDelayedMessage.
	 */
	private final boolean delayed;

	public ChatMessageListItem(Object content, Direction outbound, Type type2, ChatTitleSource local,
			ChatTitleSource remote, Date date) {
		// Not delayed by default; only the seven-argument form can set the flag.
		this(content, outbound, type2, local, remote, date, false);
	}

	public ChatMessageListItem(Object content, Direction direction, Type type, ChatTitleSource local,
			ChatTitleSource remote, Date date, boolean delayed) {
		this.content = content;
		this.direction = direction;
		this.type = type;
		this.local = local;
		this.remote = remote;
		this.date = date;
		this.delayed = delayed;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Multiple types so it's whatever makes sense for this message type.
	 */
	public Object getContent() {
		return content;
	}

	public Direction getDirection() {
		return direction;
	}

	public Date getDate() {
		return date;
	}

	public ChatTitleSource getLocal() {
		return local;
	}

	public ChatTitleSource getRemote() {
		return remote;
	}

	public boolean isDelayed() {
		return delayed;
	}

	public enum Direction {
		/**
		 * The local user sent it.
		 */
		Outbound, 
		/**
		 * Someone sent it to us.
		 */
		Inbound;
	}

	public enum Type {
		Chat, System, ViewOrderAction, PhoneRequestAction;
	}
}
