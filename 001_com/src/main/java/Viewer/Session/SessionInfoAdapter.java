/*
 * Presents a viewer session as a roaming service configuration: it supplies the session's base URL
 * and username, passes the session key as the password, and reports the service as disabled
 * whenever the session's server is not enabled.
 */
package Viewer.Session;

import MelvaVo.RoamingServiceConfig;

import java.net.URL;

class SessionInfoAdapter implements RoamingServiceConfig {
    final ViewerSession session;
    final DefaultSessionStrategy parent;

    SessionInfoAdapter(DefaultSessionStrategy parent, ViewerSession session) {
        this.parent = parent;
        this.session = session;
    }

    @Override
    public URL getServerUrl() {
        return session.getBaseUrl();
    }

    @Override
    public String getPassword() {
        return session.getSessionKey();
    }

    @Override
    public String getUserName() {
        return session.getUsername();
    }

    @Override
    public Boolean isServiceDisabled() {
        return !session.isServerEnabled();
    }
}
