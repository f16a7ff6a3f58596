/*
 * Stores each new unread count in the status bar action under its message-count key, then redraws
 * the icon. Plain change events are ignored.
 */
package com.syrobex.viewer.im;

import javax.swing.event.ChangeEvent;

class UnreadCountListener implements UnreadCountChangeListener {

	final MessagingStatusBarAction owner;
	UnreadCountListener(MessagingStatusBarAction inst){owner=inst;}

	@Override
	public void onUnreadCountChanged(int count) {
		owner.putValue("messageCount", Integer.valueOf(count));
		owner.updateIcon();
	}

	@Override
	public void stateChanged(ChangeEvent e) {
	}
}
