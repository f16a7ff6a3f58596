/*
 * Holds the Vitrea user, domain and study mode on top of the base server URL settings and keeps
 * them in the session's preference node. Two versions are registered, each with its own factory,
 * and isConfigured asks the current version's factory whether the needed fields are set. Every
 * getter calls loadFromNode before returning its field, and every setter calls refreshBounds,
 * which writes all three values to the node.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.ServerUrlSettings;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

public class Vitrea3DPreferences extends ServerUrlSettings {
    static String USER_PREF = "User";
    static String DOMAIN_PREF = "Domain";
    static String STUDY_MODE_PREF = "StudyMode";

    private String user;
    private String domain;
    private String studyMode;

    /**
     * Vitrea3DFeature reports these as the feature's property keys.
     */
    static final String[] PREFERENCE_KEYS = new String[] { "ServerBaseURL", "Version", USER_PREF, DOMAIN_PREF,
            STUDY_MODE_PREF };

    public Vitrea3DPreferences(ViewerSession session, String path, String name) {
        super(session, path, name);

        // Version 1 checks user and domain, version 2 only the user; both factories are
        // Vitrea3DFactory instances, which the cast in isConfigured relies on.
        registerVersion(1, new Vitrea3DFactory());
        registerVersion(2, new Vitrea3DCoreFactory());

        loadFromNode();
    }

    @Override
    public void refreshBounds() {
        super.refreshBounds();

        PreferenceNodeManager node = getPreferenceNode();

        // Values are written under the same keys that loadFromPreferences reads.
        putIfPresent(node, USER_PREF, user);
        putIfPresent(node, DOMAIN_PREF, domain);
        putIfPresent(node, STUDY_MODE_PREF, studyMode);
    }

    @Override
    protected void loadFromPreferences(PreferenceNodeManager node) {
        super.loadFromPreferences(node);

        // No registered version ships a default server, so an unset user, domain or mode stays null.
        user = node.get(USER_PREF, null);
        domain = node.get(DOMAIN_PREF, null);
        studyMode = node.get(STUDY_MODE_PREF, null);
    }

    @Override
    public boolean isConfigured() {
        if (!super.isConfigured()) {
            return false;
        }

        return ((Vitrea3DFactory) getCurrentVersion()).isAvailable(this);
    }

    public String getUser() {
        loadFromNode();
        return user;
    }

    public void setUser(String user) {
        this.user = user;
        // refreshBounds writes the domain and study mode too, not just the user.
        refreshBounds();
    }
    
    public String getDomain() {
        loadFromNode();
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
        refreshBounds();
    }
    
    public String getStudyMode() {
        loadFromNode();
        return studyMode;
    }
    
    public void setStudyMode(String mode) {
        this.studyMode = mode;
        refreshBounds();
    }
}
