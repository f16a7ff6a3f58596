/*
 * Ready callback that ignores the session; used when nothing should follow opening.
 */
package com.syrobex.viewer.im.model;

final class NoOpReadyCallback implements ReadyCallback {
	@Override
	public void onChannelReady(String jid, ChatSession channel) {
	}
}
