package com.syrobex.viewer.im.xmpp;

/**
 * A ChatConnectionListener whose subclasses override only the events they need: a ready session is
 * passed to connectionCreated, an authentication to loggedIn and each new chat to onChannelCreated.
 */
public abstract class ChannelCreatedAdapter implements ChatConnectionListener {

	public void connectionCreated(ChatConnection connection) {
	}

	public void loggedIn(String userId, ChatConnectionFeatures features) {
	}

	public void onChannelCreated(ChatChannel channel) {
	}

	public final void onSessionReady(ChatConnection con) {
		connectionCreated(con);
	}

	public final void onAuthenticated(String userId, ChatConnectionFeatures features) {
		loggedIn(userId, features);
	}

	public final void onStatusChanged(ChatChannel channel) {
		onChannelCreated(channel);
	}

	public void connectionClosed() {
	}

	public void connectionClosedOnError(Exception e) {
	}

	public void reconnectingIn(int seconds) {
	}

	public void reconnectionSuccessful() {
	}

	public void reconnectionFailed(Exception e) {
	}
}
