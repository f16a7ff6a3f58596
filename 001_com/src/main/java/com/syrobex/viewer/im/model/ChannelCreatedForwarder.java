/*
 * Connection listener that hands each newly created chat channel to the router, which files it in
 * its channel table and announces the user's session as ready.
 */
package com.syrobex.viewer.im.model;

import com.syrobex.viewer.im.xmpp.ChannelCreatedAdapter;
import com.syrobex.viewer.im.xmpp.ChatChannel;

class ChannelCreatedForwarder extends ChannelCreatedAdapter {
	final RosterChatRouter router;
	ChannelCreatedForwarder(RosterChatRouter router) {
		this.router = router;
	}
	
	@Override
	public void onChannelCreated(ChatChannel channel) {
		router.registerCreatedChannel(channel);
	}
}
