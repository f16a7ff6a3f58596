package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;

import java.util.Observable;

/**
 * Holds a {@link RosterPresence} and notifies its observers whenever it is replaced.
 */
public class PresenceHolder extends Observable {

	private RosterPresence presence;

	public PresenceHolder(RosterPresence presence) {
		this.presence = presence;
	}

	public void setPresence(RosterPresence presence) {
		this.presence = presence;
		
		setChanged();
		notifyObservers();
	}

	public RosterPresence getPresence() {
		return presence;
	}

}
