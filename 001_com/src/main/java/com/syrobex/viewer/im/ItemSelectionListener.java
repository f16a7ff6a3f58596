/*
 * Forwards each contact picked in the roster search component to the owning MessagingPanel, which
 * reports it to its listeners as added.
 */
package com.syrobex.viewer.im;

import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterContactListener;

class ItemSelectionListener implements RosterContactListener {

	final MessagingPanel owner;
	ItemSelectionListener(MessagingPanel inst){owner=inst;}

	@Override
	public void contactSelected(RosterItem entry) {
		owner.notifyAdded(entry);
	}

}
