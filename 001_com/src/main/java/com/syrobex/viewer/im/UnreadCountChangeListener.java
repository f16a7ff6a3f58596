/*
 * Listener told the new unread message count when it changes.
 */
package com.syrobex.viewer.im;

import javax.swing.event.ChangeListener;

public interface UnreadCountChangeListener extends ChangeListener {

	public void onUnreadCountChanged(int unreadCount);
	
}
