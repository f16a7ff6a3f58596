/*
 * Reports which optional server features a connection discovered and any property attached to
 * each, queried by ConnectionFeature.
 */
package com.syrobex.viewer.im.xmpp;

/**
 * Represents the discovered features which a chat connection has
 * on connection.
 *
 */
public interface ChatConnectionFeatures {

	/**
	 * Each constant carries the namespace string that identifies its feature, returned by
	 * getNamespace.
	 */
	static enum ConnectionFeature {

		TIGASE_OFFLINE_FEATURE("msgoffline"),
		SYROBEX_BATCHED_DYNAMIC_ROSTER_QUERY_FEATURE("syrobex:batch-dynamic-roster:1"),
		SYROBEX_BROADCAST_MESSAGE_FEATURE("syrobex:broadcast:1"),
		SYROBEX_SEARCH_FEATURE("jabber:iq:search"),
		SYROBEX_ROSTER_MANAGEMENT_FEATURE("syrobex:roster-management:1");

		private final String namespace;

		private ConnectionFeature(String namespace) {
			this.namespace = namespace;
		}

		public String getNamespace() {
			return namespace;
		}

	}
	static final ChatConnectionFeatures DEFAULT = new NoChatFeatures();

	/**
	 * Both queries are keyed by the same enum constant.
	 */
	public boolean isSupported(ConnectionFeature feature);
	public Object getProperty(ConnectionFeature feature);

}
