package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterPresence;

interface PresenceListener {
	
	void onPresenceChanged(RosterPresence presence);

}
