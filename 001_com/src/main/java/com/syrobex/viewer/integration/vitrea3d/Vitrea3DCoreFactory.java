/*
 * Supplies the objects for version 2 of the Vitrea preferences: a core handler, a preferences
 * panel with only the user field, and a frame extender that carries both the core and the advanced
 * action. Availability here needs only the user, unlike the version 1 factory, which also needs
 * the domain.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.LaunchHandler;
import MelvaVo.ServerUrlSettings;
import MelvaVo.VersionedFeature;
import MelvaVo.WebLaunchFeature;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencePanel;
import Viewer.Session.ViewerSession;

public class Vitrea3DCoreFactory extends Vitrea3DFactory {
    @Override
    public LaunchHandler createHandler(VersionedFeature info, ViewingFrame frame) {
        return new Vitrea3DCoreHandler((Vitrea3DPreferences) info, frame);
    }

    @Override
    public PreferencePanel createPreferences(ViewerSession session, LaunchHandler handler) {
        return new Vitrea3DCorePreferencesPanel(session,
                (Vitrea3DPreferences) session.findFeatureHandler(Vitrea3DPreferences.class), (WebLaunchFeature) handler);
    }

    @Override
    public boolean isAvailable(Vitrea3DPreferences prefs) {
        return ServerUrlSettings.areAllSet(prefs.getUser());
    }

    @Override
    public FrameExtender createFrameExtender(VersionedFeature version, ViewingFrame frame) {
        // createHandler here always returns a Vitrea3DCoreHandler, so the cast holds; that same
        // handler backs the first action and the preferences panel.
        Vitrea3DThinClientHandler handler = (Vitrea3DThinClientHandler) createHandler(version, frame);
        Vitrea3DAdvancedHandler handler2 = new Vitrea3DAdvancedHandler((Vitrea3DPreferences) version, frame);

        return new Vitrea3DCoreHandlerExtender(this, frame, handler, handler2, version, handler);
    }
}
