/*
 * Per-session feature that owns the LifecycleRegistry shared by the IM objects of one viewer
 * session and the notification preferences read from the session's /InstantMessaging node. A
 * session-id listener drives stop and start on that registry; onLoad removes that listener and
 * calls disposeAll on the registry.
 */
package com.syrobex.viewer.im;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.im.model.LifecycleRegistry;

public class ImSessionFeature extends ViewerFeature {
	
	/**
	 * Kept so onLoad can remove the same instance the constructor registered.
	 */
	private final SessionIdListener sessionIdListener;
	private final NotificationPreferences imPreferences;

	/**
	 * Initialized as soon as super returns, before the constructor registers the session-id
	 * listener, so that listener always finds the registry.
	 */
	final LifecycleRegistry model = new LifecycleRegistry();
	
	public ImSessionFeature(ViewerSession session) {
		super(session);
		imPreferences = new NotificationPreferences(getPreferences());
		sessionIdListener = createSessionIdListener();
		session.getSessionIdTracker().addWeakSessionIdListener(sessionIdListener);
	}

	@Override
	public void onLoad() {
		ViewerSession viewerSession = getSession();
		viewerSession.getSessionIdTracker().removeSessionIdListener(sessionIdListener);
		model.disposeAll();
	}

	NotificationPreferences getImPreferences() {
		return imPreferences;
	}

	LifecycleRegistry getModel() {
		return model;
	}

	private SessionIdListener createSessionIdListener() {
		return new ImSessionIdListener(this);
	}

	private PreferenceNodeManager getPreferences() {
		ViewerSession viewerSession = getSession();
		return viewerSession.getPreferences().getNodeManager("/InstantMessaging");
	}

}
