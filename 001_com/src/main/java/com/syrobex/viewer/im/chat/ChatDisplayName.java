/*
 * Supplies the chat title for the remote party in fallback steps: the panel's participant id when
 * there is no roster item, the unescaped bare JID when the full name is blank, otherwise the full
 * name.
 */
package com.syrobex.viewer.im.chat;

import StringUtilities.StringCheck;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

class ChatDisplayName implements ChatTitleSource {
	final ChatPanel panel;
	final RosterItem rosterItem;

	ChatDisplayName(ChatPanel panel, RosterItem rosterItem) {
		this.panel = panel;
		this.rosterItem = rosterItem;
	}

	@Override
	public String getTitle() {
		if (rosterItem == null) {
			return panel.participantId;
		}
		if (StringCheck.isStringBlank(rosterItem.getFullName())) {
			return XmppAddressUtil.toUnescapedBareJid(rosterItem.getBareAddress());
		}
		return rosterItem.getFullName();
	}
}
