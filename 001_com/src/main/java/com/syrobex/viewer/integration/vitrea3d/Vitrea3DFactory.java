/*
 * Version 1 factory: it creates the thin client handler, the preferences panel with user, domain
 * and study mode, and a frame extender around one handler. isAvailable also serves the version 2
 * subclass through Vitrea3DPreferences.isConfigured, which casts whichever version is current to
 * this type.
 */
package com.syrobex.viewer.integration.vitrea3d;

import MelvaVo.LaunchHandler;
import MelvaVo.ServerUrlSettings;
import MelvaVo.ViewerFactory;
import MelvaVo.VersionedFeature;
import MelvaVo.WebLaunchFeature;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencePanel;
import Viewer.Session.ViewerSession;

class Vitrea3DFactory implements ViewerFactory {

    @Override
    public LaunchHandler createHandler(VersionedFeature info, ViewingFrame frame) {
        return new Vitrea3DThinClientHandler((Vitrea3DPreferences) info, frame);
    }

    @Override
    public PreferencePanel createPreferences(ViewerSession session, LaunchHandler handler) {
        return new Vitrea3DPreferencesPanel(session,
                (Vitrea3DPreferences) session.findFeatureHandler(Vitrea3DPreferences.class), (WebLaunchFeature) handler);
    }

    @Override
    public FrameExtender createFrameExtender(VersionedFeature version, ViewingFrame frame) {
        LaunchHandler handler = createHandler(version, frame);
        // The single handler is passed twice: once as the frame's action and once for building the
        // preferences panel.
        return new Vitrea3DFactoryExtender(this, frame, handler, version, handler);
    }

    public boolean isAvailable(Vitrea3DPreferences prefs) {
        // Version 1 needs both user and domain; the core factory overrides this to check the user
        // alone.
        return ServerUrlSettings.areAllSet(prefs.getUser(), prefs.getDomain());
    }
}
