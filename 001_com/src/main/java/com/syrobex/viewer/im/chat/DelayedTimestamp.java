/*
 * Message metadata backed by a delay extension: it always reports outgoing and takes its timestamp
 * from the delay stamp.
 */
package com.syrobex.viewer.im.chat;

import MelvaVo.MessageMetadata;

import java.util.Date;

import org.jivesoftware.smackx.packet.DelayInformation;

class DelayedTimestamp implements MessageMetadata {

	final ChatPanel owner;
	final DelayInformation delayInfo;
	
	DelayedTimestamp(ChatPanel owner, DelayInformation delayInfo) {
		this.owner = owner;
		this.delayInfo = delayInfo;
	}
	
	@Override
	public boolean isOutgoing() {
		return true;
	}

	@Override
	public Date getTimestamp() {
		return delayInfo.getStamp();
	}

}
