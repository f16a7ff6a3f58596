package com.syrobex.lib.desktoputilities.session;

import java.net.URL;

/**
 * Mixin to store basic information common to a number of classes who depend on it. To wit, it is used as a
 * one-stop-shop for getting access to session id tracking, base URL retrieval and provision of the current username.
 */
public class SessionInfoProvider {

    /**
     * All three values are fixed at construction; only the session id is read through the tracker
     * on each call.
     */
    private final URL mBaseUrl;
    private final String mUsername;
    private final SessionIdTracker mSessionIdTracker;

    public SessionInfoProvider(URL baseUrl, String username, SessionIdTracker sessionIdTracker) {
        mBaseUrl = baseUrl;
        mUsername = username;
        mSessionIdTracker = sessionIdTracker;
    }

    public URL getBaseUrl() {
        return mBaseUrl;
    }

    public String getUsername() {
        return mUsername;
    }

    public SessionIdTracker getSessionIdTracker() {
        return mSessionIdTracker;
    }

    /**
     * Shortcut for the tracker's current session id.
     */
    public String getSessionId() {
        // Reads the tracker every time, so a renewed id shows up without rebuilding this object.
        return mSessionIdTracker.getSessionId();
    }
}
