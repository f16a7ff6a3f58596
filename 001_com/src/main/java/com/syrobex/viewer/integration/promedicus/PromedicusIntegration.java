/*
 * Registers Pro Medicus as a third-party launcher feature: each viewer session gets a
 * PromedicusSessionFeature, and only VIEWER frames get a PromedicusFrameExtender.
 */
package com.syrobex.viewer.integration.promedicus;

import MelvaVo.ThirdPartyLauncherFeature;
import MelvaVo.VersionedFeature;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

public class PromedicusIntegration extends ThirdPartyLauncherFeature {

    public PromedicusIntegration() {
        super("Promedicus");
    }

    @Override
    public ViewerFeature createFeature(ViewerSession session) {
        return new PromedicusSessionFeature(session, this);
    }

    @Override
    protected FrameExtender createDefaultFrameExtender(VersionedFeature feat, ViewingFrame frame) {
        // Other frame types get no extender. The cast below expects feat to be the feature built
        // by createFeature.
        if (frame.getFrameType() != FrameExtender.FrameType.VIEWER) {
            return null;
        }

        return new PromedicusFrameExtender(frame, (PromedicusSessionFeature)feat);
    }

    @Override
    public String getName() {
        return "Pro Medicus Integration";
    }

}
