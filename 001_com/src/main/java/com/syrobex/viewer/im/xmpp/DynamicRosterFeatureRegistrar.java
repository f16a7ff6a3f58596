package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;

/*
 * Registers the "http://jabber.org/protocol/dynamic-roster" feature in the Service Discovery manager (See [XEP-0030])
 * for every connection that is created.
 *
 */
final class DynamicRosterFeatureRegistrar implements ConnectionCreationListener {

	/**
	 * Fetching the ChatStateManager sets up chat state handling for the connection; the feature is
	 * then advertised through service discovery.
	 */
	public void connectionCreated(XMPPConnection connection) {
		// Get the ChatStateManager instance for the connection.
		ChatStateManager.getInstance(connection);

		// add the feature so that other entities can obtain the information.
		ServiceDiscoveryManager.getInstanceFor(connection).addFeature("http://jabber.org/protocol/dynamic-roster");
	}

}
