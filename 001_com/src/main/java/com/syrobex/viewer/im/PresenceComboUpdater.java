/*
 * Keeps the presence combo in step with the controller's presence holder: on notification its
 * current presence is copied into the combo; other observables are ignored.
 */
package com.syrobex.viewer.im;

import java.util.Observable;
import java.util.Observer;

class PresenceComboUpdater implements Observer {
	final ImController controller;

	PresenceComboUpdater(ImController controller) {
		this.controller = controller;
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o != controller.presenceObservable) {
			return;
		}
		controller.presenceHolder.setPresence(controller.presenceObservable.getPresence());
	}

}
