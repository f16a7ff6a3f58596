/*
 * Exposes the session's username, session ID and base URL as server connection info. Each getter
 * reads the session when called.
 */
package com.syrobex.viewer.im;

import Viewer.Session.ViewerSession;

import java.net.URL;

final class ServerInfoProvider implements ServerConnectionInfo {
	final ViewerSession session;

	ServerInfoProvider(final ViewerSession session) {
		this.session = session;
	}

	@Override
	public String getUserId() {
		return session.getUsername();
	}

	@Override
	public String getSessionId() {
		return session.getSessionId();
	}

	@Override
	public URL getServerUrl() {
		return session.getBaseUrl();
	}
}
