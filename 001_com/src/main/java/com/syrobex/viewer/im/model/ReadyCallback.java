/*
 * Called with the bare address and its session once every needed channel exists.
 */
package com.syrobex.viewer.im.model;

interface ReadyCallback {
	public void onChannelReady(String remoteJid, ChatSession channel);
}
