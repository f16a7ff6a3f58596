/*
 * Copies the presence from a PresenceHolder notification into the status bar action, which redraws
 * its icon. Notifications from any other Observable are ignored.
 */
package com.syrobex.viewer.im;

import java.util.Observable;
import java.util.Observer;

class PresenceObserver implements Observer {

	final MessagingStatusBarAction owner;
	PresenceObserver(MessagingStatusBarAction inst){owner=inst;}

	@Override
	public void update(Observable observable, Object obj) {
		if (observable instanceof PresenceHolder) {
			PresenceHolder holder = (PresenceHolder)observable;
			owner.setPresence(holder.getPresence());
		}
	}
}
