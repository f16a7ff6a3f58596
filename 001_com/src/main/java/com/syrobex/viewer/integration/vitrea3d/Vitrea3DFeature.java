/*
 * Registers the Vitrea thin client as a third-party launcher feature. It names the preference keys
 * the feature stores and creates a Vitrea3DPreferences for a session, passing the launch path and
 * display name; that object then picks a factory by version.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.ThirdPartyLauncherFeature;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

public class Vitrea3DFeature extends ThirdPartyLauncherFeature {
    private static final String FEATURE_ID = "Vitrea3DThinClient";
    private static final String DISPLAY_NAME = "Vitrea 3D Thin Client";

    public Vitrea3DFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return DISPLAY_NAME;
    }
    
    @Override
    public String[] getPropertyKeys() {
        return Vitrea3DPreferences.PREFERENCE_KEYS;
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new Vitrea3DPreferences(session, getLaunchPath(), getName());
    }
}
