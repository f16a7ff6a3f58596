/*
 * One queued outgoing operation, replayed onto each destination channel when the buffer
 * dispatches.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChatChannel;

interface ChatAction {
	public void deliverTo(ChatChannel channel);
}
