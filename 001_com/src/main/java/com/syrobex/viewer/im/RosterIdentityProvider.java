/*
 * Gives roster labels for the local session: the session ID, the server host, the escaped
 * username, the XMPP domain held in userId, and a resource name fixed at construction.
 */
package com.syrobex.viewer.im;

import StringUtilities.StringEscape;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.im.roster.RosterEntryLabels;

import org.jivesoftware.smack.util.StringUtils;

final class RosterIdentityProvider implements RosterEntryLabels {
	final ViewerSession session;
	final String userId;
	private final String resourceName;

	RosterIdentityProvider(ViewerSession session, String xMPPDomain) {
		this.session = session;
		userId = xMPPDomain;
		// "MelvaVo." followed by 8 random characters from Smack, so each instance gets a new
		// random suffix.
		resourceName = "MelvaVo." + StringUtils.randomString(8);
	}

	@Override
	public String getPrimaryText() {
		return session.getSessionId();
	}

	@Override
	public String getSubtitle() {
		return session.getBaseUrl().getHost();
	}

	@Override
	public String getDetail() {

		// Escaped so the username can serve as the node part of a Jabber ID.
		return StringEscape.escapeJabberIdNode(session.getUsername());
	}

	@Override
	public String getTitle() {
		return userId;
	}

	@Override
	public String getSecondaryText() {
		return resourceName;
	}

}
