package com.syrobex.viewer.im;

import javax.swing.event.ChangeListener;

public interface UnreadCountListener2 extends ChangeListener {

	public void onUnreadCountChanged(int unreadCount);
	
}
