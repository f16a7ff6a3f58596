/*
 * Send-study-link submenu whose recipients come from
 * MessagingFrameExtender.collectMatchingUsers(), called with the triggering event and the owner's
 * session.
 */
package com.syrobex.viewer.im;

import java.awt.event.ActionEvent;
import java.util.Collection;

@SuppressWarnings("serial")
class MessagingMenuAction extends SendStudyLinkMenu {
	final MessagingFrameExtender owner;
	MessagingMenuAction(final MessagingFrameExtender inst, final ImController controller){
		super(controller);
		owner=inst;
	}
	@Override
	protected Collection getRecipients(final ActionEvent e) {
		return MessagingFrameExtender.collectMatchingUsers(e, owner.getSession());
	}
}
