/*
 * Extender factory named "Save Presentation States". It reports itself enabled, but createExtender
 * returns null, so it supplies no frame extender.
 */
package com.syrobex.viewer.presentation;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Gui.Mainframe.ViewerFrame;

public class PresentationStatesFeature extends FrameExtenderFactory {

    @Override
    public String getName() {
        return "Save Presentation States";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public FrameExtender createExtender(ViewerFrame frame) {
        return null;
    }

}
